/*
 * Checks one component directory against the rule that its spec/prov interfaces equal the public
 * interfaces its impl classes implement. A CosmosVerifier first loads every class in spec/prov and
 * collects their interface names, then loads every class in impl and collects what those classes
 * implement. One five-slot flag array is shared across both calls. The two name lists are then
 * compared after sorting, and any failure, including a caught exception, ends in false.
 */
package evberen.impl.cosmosRules;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rule: the public interfaces found in the spec/prov directory must be the same
 * 		as the interfaces implemented by the classes in the impl directory
 */

public class AllInterfacesImplemented{
	private String name;
	
	public boolean checkImplementedInterfaces(File componentFile, String componentPackage){
		if(componentFile != null && componentPackage != null && componentFile.exists()){
			List<String> implementedInterfaceList = new ArrayList<String>();
			boolean [] importantClasses = new boolean[5]; 
			boolean isCosmos = false;
			
			CosmosVerifier verifier = new CosmosVerifier();
			try{
				String componentPath = componentFile.getCanonicalPath();
				// For a component at /home/c this gives /home/c/spec/prov/ with the platform
				// separator, which is the directory checkProvidedInterfaces expects.
				componentPath = componentPath + File.separator + "spec" + File.separator + "prov" + File.separator;
				
				List<String> specProvList = new ArrayList<String>() ;
				
				isCosmos = verifier.checkProvidedInterfaces(componentPath, componentPackage, importantClasses, specProvList);
				
				if(isCosmos){
					// checkImpl appends impl itself, so it gets the component root rather than the
					// spec/prov path.
					isCosmos = verifier.checkImpl(componentFile.getAbsolutePath(), importantClasses, implementedInterfaceList, componentPackage);
					if(isCosmos && verifier.compareInterfaceLists(specProvList, implementedInterfaceList)){
						return true;
					}else{
						System.err.println("The component is not Cosmos");
						return false;
					}
				}else{
					System.err.println("[AllInterfacesImplemented:checkImplementedInterfaces] Couldn't load some interface");
					return false;
				}			
				
			}catch(IOException e1){
				System.err.println("AllInterfacesImplemented");
				e1.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		System.err.println("Method AllInterfacesImplemented::checkImplementedInterfaces()\n" +
						   "- Either some parameter is null or the 'componentPath' is invalid");
		return false;
	}
		
	public void setName(String n){
		name = n;
	}
	
	public String getName(){
		return name;
	}
}
