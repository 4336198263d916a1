package evberen.impl.cosmosRules;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for verifying if a given component respects
 * the constraints proposed by the Cosmos model
 */
class CosmosVerifier {
	
	/**
	 * These are indices into the caller's impClass array, which needs at least OBJECTFACTORY + 1 =
	 * 5 slots.
	 */
	private static final int IMANAGER = 0;
	private static final int MANAGER = IMANAGER + 1;
	private static final int COMPONENTFACTORY = MANAGER + 1;
	private static final int FACADE = COMPONENTFACTORY + 1;
	private static final int OBJECTFACTORY = FACADE + 1;
	
	private String imanager = "IManager.class";
	
	/**
	 * Checks that the component directory has the 'impl', 'spec' and 'spec/prov' directories.
	 * @param path
	 */
	protected boolean findPackages(String path) {
		// "req" is recorded but not required. The result needs impl, spec and spec/prov, matched
		// by name ignoring case, and impl need not be a directory.
		boolean implFound = false;
		boolean specFound = false;
		boolean provFound = false;
		boolean reqFound = false;
		File compPath = new File(path);
		if(compPath.exists()){
			String[] files = compPath.list();
			for(int i = 0; files != null && i < files.length; i++){
				if(files[i].equalsIgnoreCase("impl")){
					implFound = true;
					
				}else if(files[i].equalsIgnoreCase("spec")){
					specFound = true;
					File spec = new File(path + "/" + files[i]);
					if(spec.exists()){
						String[] specfiles = spec.list();
						for(int j = 0; specfiles != null && j < specfiles.length; j++){
							if(specfiles[j].equalsIgnoreCase("prov")){
								provFound = true;
								path.concat("spec" + File.separator + "prov" + File.separator);
							}
							if(specfiles[j].equalsIgnoreCase("req")){
								reqFound = true;
							}
						}
					}else{
						System.err.println("There is no spec dir");
					}
				}
			}
		}else{
			System.err.println("The path " + path + " does not exist");
		}
		if(provFound && specFound && implFound){
			return true;
		}else{
			return false;
		}			
	}
	
	/**
	 * All the classes inside the impl directory are browsed, the Cosmos classes found
	 * there are marked in impClass and the provided interfaces are compared to the
	 * implemented ones.
	 * @param componentPath
	 * @return
	 * @throws NoSuchMethodException 
	 */
	protected boolean checkImpl(String componentPath, boolean[] impClass, 
			List implementedInterfaces, String componentPackage) throws SecurityException, NoSuchMethodException {
		// The per-class results from browseClass are replaced by the final interface comparison.
		boolean isCosmos = false;
		if(componentPath != null && implementedInterfaces != null && componentPackage != null){	
			String implPath = componentPath + File.separator + "impl";
			File implFile = new File(implPath);
			if(implFile.exists()){
				File[] files = implFile.listFiles();
				List providedInterfaces = new ArrayList();
				// IManager of the component is always expected, in addition to the names reported
				// by the ComponentFactory's manager.
				String iManager = componentPackage + ".spec.prov.IManager";
				providedInterfaces.add(iManager);
				for(int i = 0; files != null && i < files.length; i++){
					if(files[i].isFile() && files[i].getName().endsWith(".class")){
						String aux = files[i].getName();
						// The name is cut at the first dot, so "Manager$1.class" gives
						// "Manager$1", which matches none of the names below but is still browsed.
						int index = aux.indexOf(".");
						String aux2 = aux.substring(0,index);
						// Manager, ComponentFactory and ObjectFactory match ignoring case. Facade
						// is any name starting with "Facade", case-sensitive.
						if(aux2.equalsIgnoreCase("Manager")){
							impClass[MANAGER] = true;
						}else if(aux2.equalsIgnoreCase("ComponentFactory")){
							impClass[COMPONENTFACTORY] = true;
						}else if(aux2.equalsIgnoreCase("ObjectFactory")){
							impClass[OBJECTFACTORY] = true;
						}else if(aux2.startsWith("Facade")){
							impClass[FACADE] = true;
						}
						// Each class adds its public interfaces, so an interface implemented by
						// two classes is counted twice in the size comparison.
						isCosmos = browseClass(componentPath, providedInterfaces, implementedInterfaces, componentPackage, aux2);
					}
				}
				System.out.println("checlimpl " + providedInterfaces.size() + " " + implementedInterfaces.size());
				if(compareInterfaceLists(providedInterfaces, implementedInterfaces)){
					isCosmos = true;
				}else{
					System.err.println(" Interfaces don't match. It may have a non-public interface");
					isCosmos = false;
				}
			}else{
				return false;
			}
		}
		return isCosmos;	
	}	

	/**
	 * componentPath is the prov directory itself here. The result is false as soon as a class
	 * file fails to load, and an empty directory gives false.
	 */
	protected boolean checkProvidedInterfaces(String componentPath, String componentPackage, boolean[] impClass, List<String> interfaceList){
		boolean result = false;
		if(componentPath != null && componentPackage != null){
			File provDir = new File(componentPath);
			if(provDir.exists()){
				File[] files = provDir.listFiles();
				for(int i = 0; files != null && i < files.length; i++){
					if(files[i].isFile() && files[i].getName().endsWith(".class")){
						String filename = files[i].getName();
						if(filename.equalsIgnoreCase(imanager)){
							impClass[IMANAGER] = true;
						}	
						int index = filename.indexOf(".");
						filename = filename.substring(0,index);
						// The absolute path without the extension is what browseInterface hands to
						// the loader.
						filename = provDir.getAbsolutePath() + File.separator + filename;
						result = browseInterface(filename, componentPackage, interfaceList);
						if(!result){
							break;
						}
					}							
				}
				
			}else{
				return false;
			}
		}else{
			System.err.println("some parameters are null");
		}
		return result;
	}
	
	/**
	 * Returns the file name without its directory or last extension. For example,
	 * "/x/prov/IFoo.class" gives "IFoo", and "IFoo" stays "IFoo".
	 */
	private String getLastName(String path){
		if(path != null){
			int slash = path.lastIndexOf(File.separator);
			int point = path.lastIndexOf(".");
			if(slash < 0){
				slash = 0;
			}else{
				slash++;
			}
			if(point < slash){
				point = path.length();
			}
			String res = path.substring(slash, point);
			return res;
		}else{
			System.err.println(" path is null");
			return null;
		}
	}
	
	private boolean browseInterface(String classpath, String componentPackage, List<String> interfaceList){
		String interfaceClassName = null;
		try {
			AdapterClassLoader ccl = new AdapterClassLoader();
			String lastName = getLastName(classpath);
			interfaceClassName = componentPackage + ".spec.prov." + lastName;	
	
			ccl.setComponentPath(classpath);
			Class clas = ccl.findClass(interfaceClassName);
			// Only interfaces go into the list. A class found in prov is still checked for its
			// superclass and counts as success.
			if(clas.isInterface()){
				interfaceList.add(clas.getName());
			}
			checkExtensions(clas);	
			return true;
		}catch(ClassNotFoundException e) {
			System.err.println("[CosmosVerifier::browseInterface]The class " + interfaceClassName + " wasn't able to be loaded.");
			System.err.println("Problem: " + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * This only reports; it never fails the check. Interfaces have a null superclass and are
	 * skipped.
	 */
	private void checkExtensions(Class clas) {
		Class superClass = clas.getSuperclass();
		if(superClass != null){
			int mod = superClass.getModifiers();
			if(Modifier.isAbstract(mod) || (superClass.getName().equalsIgnoreCase("java.lang.Object"))){
				//it's ok, it's an abstract class or Object
				System.out.println(clas.getName() + " extends an abstract class");
			}else{
				System.err.println(clas.getName() + " extends " + superClass.getName() 
						+ "\n In Cosmos model it's not allowed to extend non-abstract classes");
			}
		}
	}
			
	
	/**
	 * This method compares the implemented interfaces to the provided (explicit) ones.
	 * A match is when each provided interface is in the list of implemented interfaces.
	 * @param list1 list of provided interfaces
	 * @param clist2 list of implemented interfaces
	 * @return true if all of them match, false otherwise
	 */
	protected static boolean matchInterfaceList(List list1, List clist2) {
		// Containment is checked one way only. Extra or duplicate implemented interfaces are
		// ignored, a null entry fails, and an empty list1 gives true.
		boolean match = true;
		for(int i = 0; i < list1.size(); i++){
			String str = (String) list1.get(i);
			if(str == null || !clist2.contains(str)){
				match = false;
			}
		}
		
		return match;
	}

	/**
	 * Get list of implemented interfaces of the class.
	 * @param clas
	 * @return The list of interface names, or null if clas is null or an interface
	 */
	protected List getListOfImplementedInterfaces(Class clas){
		List implementedInterfaces = null;
    	// Returns null for a null class or an interface. Unlike browseClass, it includes
    	// non-public interfaces.
    	if(clas != null && !clas.isInterface()){
    		implementedInterfaces = new ArrayList();
    		Class [] ldi = clas.getInterfaces();
    		for(int k = 0; k < ldi.length; k++){
    			implementedInterfaces.add(ldi[k].getName());
    		}		
    		return implementedInterfaces;
    	}else{
    		implementedInterfaces = null;
    		return implementedInterfaces;
    	}
	}
	
	/**
	 * Browse the class here and find the interfaces it implements. Also, find the createInstance method()
	 * inside the ComponentFactory class.
	 * @param componentPath
	 * @param providedInterfaces
	 * @param implementedInterfaces 
	 * @param className 
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	private boolean browseClass(String componentPath, List providedInterfaces, List implementedInterfaces, 
			String componentPackage, String className) throws SecurityException, NoSuchMethodException {
		boolean isCosmos = false;
		if(componentPath != null && providedInterfaces != null && implementedInterfaces != null 
				&& componentPackage != null && className != null){
			try {
				AdapterClassLoader ccl = new AdapterClassLoader();
				ccl.setComponentPath(componentPath);
				String implementationClassName = componentPackage + ".impl." + className;
				Class clas = ccl.findClass(implementationClassName);
				if(clas == null){
					isCosmos = false;
				}else{	
					
					// This is a suffix match, so any class whose name ends with ComponentFactory
					// has createInstance invoked.
					if(clas.getName().endsWith("ComponentFactory")){
						//invoke the createInstance() to get an instance of a manager if it is a ComponentFactory
						Object manager = getManager(clas);			
						//invoke the getProvidedInterfaces() to get the list of the provided interfaces
						String[] provIntStr = listProvidedInterfaces(manager); 
						if(provIntStr != null){
							for(int i = 0; i < provIntStr.length; i++){
								//provide the full interface path
								String aux = componentPackage + ".spec.prov." +  provIntStr[i];
								providedInterfaces.add(aux);
							}
						}
					}
					
					if(clas == null || clas.isInterface()){
						//if it's an interface it doesn't implement interfaces :)
					}else{
						Class[] arrayInterfaces = clas.getInterfaces();
						for(int k = 0; k < arrayInterfaces.length; k++){
							//lets get only the public interfaces that are implemented
							int modifier = arrayInterfaces[k].getModifiers();
							// Only public interfaces are collected, so a non-public one in prov
							// shows up as the mismatch reported in checkImpl.
							if(Modifier.isPublic(modifier)){
								implementedInterfaces.add(arrayInterfaces[k].getName());
							}
						}
					}
					// Set whenever the class loads, whatever it implements.
					isCosmos = true;
				}
			}catch(ClassNotFoundException e) {
				System.err.println("[CosmosVerifier::browseClass]The class " + className + " wasn't able to be loaded.");
				System.err.println("Problem: " + e.getLocalizedMessage());
				return false;
			}
		}else{
			System.err.println("Some parameter is null");
		}
		return isCosmos;
	}
	
	/**
	 * @param specProvList
	 * @param implementedInterfaceList
	 * @return True if no problems occur in the compare; false otherwise
	 */
	protected boolean compareInterfaceLists(List<String> specProvList, List<String> implementedInterfaceList){
		//in order to compare better, lets sort the lists
		Collections.sort(specProvList);
		// Both lists are sorted in place, which also reorders the caller's lists. Equal size plus
		// element-wise equality means order is ignored but duplicates count.
		Collections.sort(implementedInterfaceList);
		System.out.println("specProvList");
		print(specProvList);
		System.out.println("implementedInterfaceList");
		print(implementedInterfaceList);
		if(specProvList != null && implementedInterfaceList != null
				&& implementedInterfaceList.size() == specProvList.size()){
			for(int i = 0; i < specProvList.size(); i++){
				String implInterface = implementedInterfaceList.get(i);
				String provInterface = specProvList.get(i);
				if(!implInterface.equals(provInterface)){
					System.err.println("The interfaces found in the 'prov' directory are not the same " +
							"implemented by the classes in the 'impl' directory" );					
					return false;
				}
			}
			return true;
		}else{
			System.err.println("[CosmosVerifier::compareInterfaceLists]\nEither some parameter is null or the lists don't have the same size");
			return false;
		}	
	}
	
	private void print(List<String> list) {
		if(list != null){
			// This also sorts the caller's list in place.
			Collections.sort(list);
			for(int i = 0; i < list.size(); i++){
				System.out.println("[" +i+"] = " + list.get(i));
			}
		}else return;
	}

	/**
	 * This method lists the provided interfaces using the getProvidedInterfaces() method.
	 * @param obj The instance of the manager that was obtained in the method createInstance()
	 * @return List containing the provided interfaces.
	 */
	private String[] listProvidedInterfaces(Object obj){
		if(obj != null){
			Class manager = obj.getClass();
			Class interfaces [] = manager.getInterfaces();
			// Only the first interface directly implemented by the manager's class is searched.
			// The first declared method named getProvidedInterfaces or listProvidedInterfaces,
			// ignoring case, is the one used.
			Method[] methods = interfaces.length > 0 ? interfaces[0].getDeclaredMethods() : new Method[0];
			if(methods.length == 0){
				System.err.println("There is no such method");
				return null;
			}
			String methodName;
			int index = 0;
			methodName = methods[index].getName();
			while(index < methods.length){
				if(methodName.equalsIgnoreCase("getProvidedInterfaces") ||
					methodName.equalsIgnoreCase("listProvidedInterfaces")){
					break;
				}else{
					index++;
					if(index < methods.length){
						methodName = methods[index].getName();
					}
				}
			}
			String[] providedInt = null;
			if(index < methods.length){
				try {
					Object[] parameters = null;
					// The method is called with no arguments and must return String[]. Reflection
					// failures are printed, and null is then returned.
					providedInt = (String[]) methods[index].invoke(obj,parameters);
				}catch(IllegalArgumentException e) {
					e.printStackTrace();
				}catch(IllegalAccessException e) {
					e.printStackTrace();
				}catch(InvocationTargetException e) {
					e.printStackTrace();
				}			
				if(providedInt == null){
					System.err.println("[invokeMethod]list of provided interfaces is null");
					return null;
				}else{
					System.out.println("List of provided interfaces");
					for(int i = 0; i < providedInt.length; i++){
						System.out.println("   providedInterface["+i+"] = " + providedInt[i]);
					}
					return providedInt;
				}
			}else{
				System.err.println("There is no such method");
				return null;
			}
		}else{
			System.err.println("Error: The Manager was not created ");
			return null;
		}	
	}
	
	/**
	 * Invokes the createInstance() method of the given class.
	 * @param clas
	 * @return the created manager, or null if it couldn't be created
	 */
	private Object getManager(Class clas) {
		if(clas != null){
			// getMethods includes inherited public methods. The first one named createInstance,
			// ignoring case, is used.
			Method []  methods = clas.getMethods();
			int j = 0;
			while( j < methods.length){
				String methodName = methods[j].getName();								
				if(methodName.equalsIgnoreCase("createInstance")){
					break;
				}else{
					j++;
				}
			}
			Class[] paramTypes;
			Class[] ciArgTypes ;
			if(j < methods.length){
				paramTypes = methods[j].getParameterTypes();
				ciArgTypes = new Class[paramTypes.length];
			}else{
				return null;
			}
			
			// Every argument is passed as null, so a method with a primitive parameter fails with
			// IllegalArgumentException and null is returned.
			for(int k = 0; k < paramTypes.length; k++){
				if(!paramTypes[k].isPrimitive()){
					//non-primitive parameters are passed as null
					ciArgTypes[k] = null;
				}
			}
			// Lets a public method be invoked even when its declaring class is not public.
			methods[j].setAccessible(true);
			Object obj = null;
				try {	
					// The null receiver means createInstance is expected to be static.
					obj = methods[j].invoke(null,ciArgTypes);
				}catch(IllegalArgumentException e) {
					System.err.println("There is some illegal argument");
					e.printStackTrace();
					obj = null;
				}catch(IllegalAccessException e) {
					System.err.println("Illegal Access exception");
					e.printStackTrace();
					obj = null;
				}catch(InvocationTargetException e) {
					System.err.println("Invocation target exception");
					e.printStackTrace();
					obj = null;
				}
			
			return obj;
		}else{
			System.err.println(" Parameter is null: Invalid class");
			return null;
		}
	}
}
