/*
 * Returns true when the given directory has an entry named spec, in any case, that itself lists an
 * entry named prov; when several entries match, such as spec and SPEC, each one is searched.
 */
package evberen.impl.cosmosRules;

import java.io.File;

public class PackageSpecProv {
	private String name;
	
	public boolean checkPackageSpecProv(File componentFile){
		if(componentFile != null && componentFile.exists()){
			File[] subFiles = componentFile.listFiles();
			String filename;
			for (int i = 0; subFiles != null && i < subFiles.length; i++) {
				filename = subFiles[i].getName();
				if(filename.equalsIgnoreCase("spec")){
					File[] specDir = subFiles[i].listFiles();
					String filename2;
					for (int j = 0; specDir != null && j < specDir.length; j++) {
						filename2 = specDir[j].getName();
						if(filename2.equalsIgnoreCase("prov")){
							return true;
						}
					}
				}
			}
		}
		// Printed on every false outcome, including an existing directory that simply lacks
		// spec/prov.
		System.err.println("Either the parameter is null or the path is invalid");
		return false;
	}
	
	public void setName(String n){
		name = n;
	}
	
	public String getName(){
		return name;
	}
}
