/*
 * Returns true only when the given existing directory has a direct entry named impl in any letter
 * case, whether a file or a directory; null, missing or empty input gives false.
 */
package evberen.impl.cosmosRules;

import java.io.File;

public class PackageImpl{
	private String name;
	
	public boolean checkPackageImpl(File componentFile){
		if(componentFile != null && componentFile.exists()){
			File[] subFiles = componentFile.listFiles();
			String filename;
			for (int i = 0; subFiles != null && i < subFiles.length; i++) {
				filename = subFiles[i].getName();
				if(filename.equalsIgnoreCase("impl"))
					return true;
			}
			return false;
		}
		return false;
	}
	
	public void setName(String n){
		name = n;
	}
	
	public String getName(){
		return name;
	}
}
