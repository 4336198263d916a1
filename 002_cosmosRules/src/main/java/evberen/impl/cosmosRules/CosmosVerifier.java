/*
 * Checks by reflection that a compiled component has the expected directory layout and that the
 * interfaces in spec/prov match those its impl classes implement. checkProvidedInterfaces loads
 * each spec/prov class with an AdapterClassLoader and lists its interface names. checkImpl loads
 * each impl class and lists the public interfaces it implements; for a class whose name ends in
 * ComponentFactory, it also calls createInstance and asks the returned manager for its provided
 * interface names. compareInterfaceLists then requires two lists to be equal after sorting.
 * Results travel back through a caller-supplied five-slot boolean array and the lists passed in,
 * which these methods fill as side effects.
 */
package evberen.impl.cosmosRules;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

	class CosmosVerifier {
		/**
		 * Each constant is a slot index into the caller's boolean array; checkImpl and
		 * checkProvidedInterfaces write slots up to 4, so the array needs at least five entries.
		 */
		private static final int IMANAGER = 0;
		private static final int MANAGER = 1;
		private static final int COMPONENTFACTORY = 2;
		private static final int FACADE = 3;
		private static final int OBJECTFACTORY = 4;

		/**
		 * Compared without regard to case against each spec/prov file name to set the IMANAGER
		 * slot.
		 */
		private String imanager = "IManager.class";

		/**
		 * 
		 * @param path its absolute path 
		 * @return true if its a correct component, false otherwise
		 */
		protected boolean findPackages(String path){

			// Each flag is set by a case-insensitive name match, so IMPL or Spec count; reqFound
			// is recorded, but the result depends only on impl, spec and spec/prov.
			boolean implFound = false, specFound = false, provFound = false,
			reqFound = false;

			File compPath = new File(path);

			if( compPath.exists() ){
				String[] files = compPath.list();

				for (int i=0; files != null && i < files.length; i++){
					if (files[i].equalsIgnoreCase("impl")) implFound = true;		
					else if( files[i].equalsIgnoreCase("spec") ){
						specFound = true;

						File spec = new File( path + "/" + files[i] );
						if(spec.exists()){
							String[] specfiles = spec.list();
							for (int j=0; specfiles != null && j<specfiles.length; j++){			
								if (specfiles[j].equalsIgnoreCase("prov")){
									provFound = true;
									path.concat("spec"+ File.separator + "prov" + File.separator);
								}
								if (specfiles[j].equalsIgnoreCase("req")) reqFound = true;
							}						
						}else System.err.println("There is no spec dir");
					}		
				}
			}else System.err.println("The path " + path + " does not exist");	

			if(provFound && specFound && implFound){
				return true;
			}else return false;
		}

		/**
		 * Here we browse a class folder in order to check which interfaces are implemented by the classes inside
		 * the impl folder. Also, we mark which of the important Cosmos classes were found.
		 * @param componentPath
		 * @param impClass
		 * @param implementedInterfaces
		 * @param componentPackage
		 * @return
		 * @throws SecurityException
		 * @throws NoSuchMethodException
		 */
		protected boolean checkImpl(String componentPath, boolean[] impClass,
				List implementedInterfaces, String componentPackage) 
						throws SecurityException, NoSuchMethodException {

			boolean isCosmos = false;

			if(componentPath != null && 
					implementedInterfaces != null && 
					componentPackage != null ){
				String implPath = componentPath + File.separator + "impl";

				File implFile = new File(implPath);

				if(implFile.exists()){
					File files[] = implFile.listFiles();
					List providedInterfaces = new ArrayList();

					//Here we should find at least one Manager.class, one ObjectFactory.class 
					//one ComponentFactory.class and one Facade.class
					for(int i = 0; files != null && i < files.length; i++){
						// Only regular .class files directly inside impl are read; subdirectories
						// are not searched.
						if (files[i].isFile() && files[i].getName().endsWith(".class")){
							String aux = files[i].getName();
							// Cuts at the first dot, so Facade$Inner.class gives Facade$Inner,
							// which still sets the FACADE slot by its case-sensitive prefix;
							// Manager, ComponentFactory and ObjectFactory must match the whole
							// name, ignoring case.
							int index = aux.indexOf(".");    						
							String aux2 = aux.substring(0,index);

							if(aux2.equalsIgnoreCase("Manager"))
								impClass[MANAGER] = true;
							else if(aux2.equalsIgnoreCase("ComponentFactory"))
								impClass[COMPONENTFACTORY] = true;
							else if(aux2.equalsIgnoreCase("ObjectFactory"))
								impClass[OBJECTFACTORY] = true;
							else if(aux2.startsWith("Facade"))
								impClass[FACADE] = true;

							// The value returned here is replaced by the comparison below; each
							// class affects the outcome through the two lists browseClass fills.
							isCosmos = browseClass(componentPath, providedInterfaces, implementedInterfaces, componentPackage, aux2);

						}
					}//for

					// check if the interfaces listed by the manager are the same implemented by the classes in the "impl" directory
					if(compareInterfaceLists(providedInterfaces, implementedInterfaces)){
						isCosmos = true;
					}else{
						System.err.println(" Interfaces don't match. It may have a non-public interface");
						isCosmos = false;
					}

				} else isCosmos = false;

				return isCosmos;

			} else isCosmos = false; 

			return isCosmos;
		}

		/**
		 * componentPath must be the spec/prov directory itself. An empty directory, one with no
		 * .class files, or one with a class file that fails to load, yields false.
		 */
		protected boolean checkProvidedInterfaces( String componentPath, String componentPackage, boolean[]impClass, List<String> interfaceList ){
			boolean result = false;
			if(componentPath != null && 
					componentPackage != null){
				File provDir = new File(componentPath);

				if(provDir.exists()){		    		
					File[] files = provDir.listFiles();

					// analyzing each file in "spec/prov" directory
					for(int i = 0; files != null && i < files.length; i ++){
						if (files[i].isFile() && files[i].getName().endsWith(".class")){

							// retrieving the name of the file
							String filename = files[i].getName();

							// checking if this file contains an imanager - we must have one imanager
							if(filename.equalsIgnoreCase(imanager))
								impClass[IMANAGER] = true;    						

							// For /c/spec/prov/IBL.class this yields /c/spec/prov/IBL, the
							// extension-free file path that browseInterface hands to the class
							// loader.
							int index = filename.indexOf(".");    						
							filename = filename.substring(0,index);
							filename = provDir.getAbsolutePath() + File.separator + filename;

							result = browseInterface(filename, componentPackage, interfaceList);
							// Stops at the first class that fails to load; flags and names
							// recorded before that point stay in the caller's array and list.
							if(!result) break;

						}//if

					}//for
					return result;
				}

				else{
					return false;
				}
			}
			System.err.println("some parameters are null");
			return false;
		}

		/**
		 * 
		 * @param path for example, "usr/public/interfaces/bl/IBL.class"
		 * @return "IBL"
		 */
		private String getLastName(String path){
			if(path!=null){
				int slash = path.lastIndexOf(File.separator);   		
				int point = path.lastIndexOf(".");
				// Worked example: for /c/spec/prov/IBL with separator /, slash becomes the index
				// just after the last /, the absence of a dot makes point equal the length, and
				// the result is IBL; with no separator, everything before the last dot is kept.
				if(slash<0)slash=0; else slash++;
				if(point<0)point= path.length();
				String res = path.substring(slash, point); 
				return res;    		    
			}else System.err.println(" path is null");
			return null;

		}

		private boolean browseInterface(String classpath, String componentPackage, List<String> interfaceList){
			String interfaceClassName = null;

			try{ 
				// A fresh loader is made for each interface and aimed at that one class file
				// through setComponentPath.
				AdapterClassLoader ccl = new AdapterClassLoader();

				// for example, "usr/public/interfaces/bl/IBL.class"
				String lastName = getLastName(classpath);
				// for example, "componentPackage.spec.prov." + "IBL"
				interfaceClassName = componentPackage + ".spec.prov." + lastName;
				ccl.setComponentPath(classpath);

				Class clas = ccl.findClass(interfaceClassName);

				// A non-interface class in spec/prov loads without error and is not listed, yet
				// still counts as success.
				if(clas.isInterface())
					interfaceList.add(clas.getName());

				// checkExtensions only prints; for an interface getSuperclass is null, so nothing
				// is printed.
				checkExtensions(clas);

				return true;

			}catch (ClassNotFoundException e) {    				
				System.err.println("[CosmosVerifier::browseInterface]The class " + interfaceClassName + " wasn't able to be loaded.");
				System.err.println("Problem: " + e.getLocalizedMessage());
			}
			return false;

		}

		private void checkExtensions(Class clas){
			Class superClass = clas.getSuperclass();

			if(superClass != null){
				// A non-abstract superclass other than Object gets a warning, but the method never
				// changes any result.
				int mod = superClass.getModifiers();

				if(!Modifier.isAbstract(mod) &&
						!superClass.getName().equalsIgnoreCase("java.lang.Object")){
					System.err.println(clas.getName() + " extends " + superClass.getName()
							+ "\n In Cosmos model it's not allowed to extend non-abstract classes");
				}else
					System.out.println(clas.getName() + " extends an abstract class");

			}
		}

		/**
		 * Check if a list of interfaces (strings) is contained in another list of interfaces (strings)
		 * @param list1
		 * @param clist2
		 * @return true/false if the list1 is/is not contained in list2
		 */
		protected static boolean matchInterfaceList(List list1, List clist2){
			// clist2 is checked with contains, so order and repeats are ignored: [A, A] against
			// [A] matches, an empty list1 matches anything, and a null entry in list1 fails.
			boolean match = true;
			for (int i = 0; i < list1.size(); i++) {
				String str = (String) list1.get(i);	    			
				if(str != null){	    				
					if(!clist2.contains(str))
						match = false;	    					
				} else	    					
					match = false;
			}
			return match;
		}

		/**
		 * Extract the Cosmos' interfaces implemented in the Class
		 * @param clas
		 * @return
		 */
		protected List getListOfImplementedInterfaces(Class clas){
			List implementedInterfaces = null;
			// Returns null for a null class or an interface. Unlike browseClass, non-public
			// interfaces are included; getInterfaces lists only those the class declares directly,
			// not those of its superclasses.
			if(clas != null && !clas.isInterface()){

				implementedInterfaces =
					new ArrayList();				
				Class[] ldi = clas.getInterfaces();

				for (int k = 0; k < ldi.length; k++) 
					implementedInterfaces.add(ldi[k].getName());
			} else implementedInterfaces = null;
			return implementedInterfaces;
		}

		/**
		 * 
		 * @param componentPath
		 * @param providedInterfaces
		 * @param implementedInterfaces
		 * @param componentPackage
		 * @param className
		 * @return
		 * @throws SecurityException
		 * @throws NoSuchMethodException
		 */
		private boolean browseClass(String componentPath,
				List providedInterfaces,
				List implementedInterfaces,
				String componentPackage,
				String className) 
						throws SecurityException, NoSuchMethodException{			

			boolean isCosmos = false;

			if( componentPath != null && providedInterfaces != null && 
					implementedInterfaces != null && componentPackage != null &&
					className != null){	    	

				try{ 	 		
					AdapterClassLoader ccl = new AdapterClassLoader();
					// Unlike browseInterface, this loader is given the component root and loads by
					// binary name, for example pkg.impl.Manager.
					ccl.setComponentPath(componentPath);

					String implementationClassName = componentPackage + ".impl." + className;    					

					Class clas = ccl.findClass(implementationClassName);

					if(clas==null)isCosmos = false;			    	
					else{			    		
						// endsWith is applied to the full name, so MyComponentFactory also
						// qualifies; its manager's simple interface names are prefixed with
						// pkg.spec.prov. to match the names collected from spec/prov.
						if(clas.getName().endsWith("ComponentFactory")){
							Object manager = getManager(clas);				    		
							String[] provIntStr = listProvidedInterfaces(manager);
							if (provIntStr != null){
								for (int i = 0; i < provIntStr.length; i++) {
									String aux = componentPackage + ".spec.prov." + provIntStr[i];
									providedInterfaces.add(aux);				
								}
							}

						}

						if( 	clas != null &&
								!clas.isInterface()  ){
							Class[] arrayInterfaces = clas.getInterfaces();
							for(int k = 0; k < arrayInterfaces.length; k++ ){
								int modifier = arrayInterfaces[k].getModifiers();
								// Only public interfaces are listed, so a class implementing a
								// package-private spec/prov interface leaves that name out and the
								// later comparison fails.
								if(Modifier.isPublic(modifier))
									implementedInterfaces.add(arrayInterfaces[k].getName());
							}
						}

						// Set even when a ComponentFactory yields no manager or no interface
						// names.
						isCosmos = true;		    	
					}

				}catch (ClassNotFoundException e) {
					System.err.println("[CosmosVerifier::browseClass]The class " + className + " wasn't able to be loaded.");
					System.err.println("Problem: " + e.getLocalizedMessage());	
					isCosmos = false;		
				}			

			}else{
				System.err.println("Some parameter is null");
				isCosmos = false;
			}
			return isCosmos;	    
		}

		protected boolean compareInterfaceLists(List<String> specProvList, List<String> implementedInterfaceList){
			// Sorting is what makes the position-by-position check below valid, and it also
			// reorders the caller's lists. Example: [b.I2, a.I1] and [a.I1, b.I2] both become
			// [a.I1, b.I2] and match.
			Collections.sort(specProvList);
			Collections.sort(implementedInterfaceList);
			System.out.println("specProvList");
			print(specProvList);
			System.out.println("implementedInterfaceList");
			print(implementedInterfaceList);

			// Sizes must be equal, so an interface implemented by two impl classes appears twice
			// and the check fails even when the names agree.
			if(specProvList != null && implementedInterfaceList != null &&
					implementedInterfaceList.size() == specProvList.size()){

				//Both lists are sorted, so they must match element by element
				for (int i = 0; i < specProvList.size(); i++) {
					String implInterface = implementedInterfaceList.get(i);
					String provInterface = specProvList.get(i);
					//Interface found in the "impl" directory is different from the interface found in the "prov" directory
					if(!implInterface.equals(provInterface)){
						System.err.println("The interfaces found in the 'prov' directory are not the same " +
						"implemented by the classes in the 'impl' directory");	
						return false;
					}
				}

			}else{
				System.err.println("[CosmosVerifier::compareInterfaceLists]\n" +
				"Either some parameter is null or the lists don't have the same size");
				return false;
			}
			return true;
		}

		private void print(List<String> list) {
			if(list != null){
				// Sorts again, in place, before printing each entry with its index.
				Collections.sort(list);
				for (int i = 0; i < list.size(); i++) 
					System.out.println("[" +i+"] = "+ list.get(i));
			}
		}

		private String[] listProvidedInterfaces(Object obj){
			if(obj != null){
				Class manager = obj.getClass();
				Class[] interfaces = manager.getInterfaces();
				// Only the first interface of the manager's class is searched, and only the
				// methods that interface declares itself.
				Method[] methods = interfaces.length > 0 ? interfaces[0].getDeclaredMethods() : new Method[0];
				if(methods.length == 0){
					System.err.println("There is no such method");
					return null;
				}

				int index=0;
				String methodName = methods[index].getName();

				// Advances until a method named getProvidedInterfaces or listProvidedInterfaces is
				// found, ignoring case; an index equal to the length means none was found.
				while(index<methods.length 
						&& (!methodName.equalsIgnoreCase("getProvidedInterfaces") 
								&& 
								!methodName.equalsIgnoreCase("listProvidedInterfaces")) ){
					index++;
					if(index < methods.length)
						methodName= methods[index].getName();
				} 

				String[] providedInt = null;
				if(index < methods.length){			    	 
					// Method.invoke accepts a null argument array for a method with no parameters.
					Object[] parameters = null;
					try {
						providedInt = (String[]) methods[index].invoke(obj, parameters);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					// Any invoke failure above leaves providedInt null and lands here, so callers
					// add no interfaces.
					if(providedInt==null){
						System.err.println("[invokeMethod]list of provided interfaces is null");
						return null;
					}
					System.out.println("List of provided interfaces");
					for (int i=0; i < providedInt.length; i++){
						System.out.println("   providedInterface[" + i + "] = " + providedInt[i]);
					}
				}else{
					System.err.println("There is no such method");
					return null;
				}
				return providedInt;
			}else{	    	 		 		
				System.err.println("Error: The Manager was not created ");
				return null;
			}		
		}

		private Object getManager(Class clas){
			Object obj = null;
			if(clas != null){

				// getMethods covers public methods, inherited ones included; the first one named
				// createInstance, in any case, is used.
				Method[] methods = clas.getMethods();
				int j;
				for (j=0; j<methods.length; j++){

					String methodName = methods[j].getName();
					if(methodName.equalsIgnoreCase("createInstance")){
						break;  
					}
				}

				Class[] paramTypes;
				Class[] ciArgTypes;
				if(j<methods.length){
					paramTypes = methods[j].getParameterTypes();
					// Every entry starts null and the array is passed to invoke as the argument
					// list, so each argument is null; a primitive parameter then makes invoke
					// throw IllegalArgumentException, which is caught below.
					ciArgTypes = new Class[paramTypes.length];  		

				}else{
					// no createInstance method, so no manager can be created
					return null;
				}

				int k;
				for (k=0; k<paramTypes.length; k++){
					if (paramTypes[k].isPrimitive() == false)
						ciArgTypes[k] = null;    			
				}

				// Lets invoke call createInstance even if its declaring class is not accessible
				// from this package.
				methods[j].setAccessible(true);

				try {
					obj = methods[j].invoke(null, ciArgTypes); //null argument is needed to the static call
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}else
				System.err.println(" Parameter is null: Invalid class");
			// Null when the class is null, has no createInstance method, or the call failed.
			return obj;
		}
	}
