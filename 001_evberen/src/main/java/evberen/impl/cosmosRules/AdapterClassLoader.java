package evberen.impl.cosmosRules;

import java.io.File;

/**
 * Adapts VerifierClassLoader to the calls of CosmosVerifier: the component path is set first,
 * then a class is found by its full name.
 */
class AdapterClassLoader {
	
	private String componentPath;
	
	/**
	 * @param path the component root (browseClass), or a spec/prov class file without its
	 * extension (browseInterface)
	 */
	public void setComponentPath(String path){
		componentPath = path;
	}
	
	/**
	 * Loads the class from the component. Its package is the part of the name before ".impl."
	 * or ".spec.prov.", and the root is the component path less the class's own part.
	 * @param name full name of the class, such as "comp.spec.prov.IManager"
	 * @return the class
	 * @throws ClassNotFoundException if the class can't be loaded
	 */
	public Class findClass(String name) throws ClassNotFoundException {
		int cut = name.indexOf(".impl.");
		if(cut < 0){
			cut = name.indexOf(".spec.prov.");
		}
		if(cut < 0){
			throw new ClassNotFoundException(name);
		}
		String componentPackage = name.substring(0, cut);
		String ownPart = name.substring(cut + 1).replace('.', File.separatorChar);
		String root = componentPath;
		if(root.endsWith(ownPart)){
			root = root.substring(0, root.length() - ownPart.length());
		}
		// VerifierClassLoader joins the root and the class file's path as they are.
		if(!root.endsWith(File.separator)){
			root = root + File.separator;
		}
		Class clas = new VerifierClassLoader(root, componentPackage).loadClass(name, true);
		if(clas == null){
			throw new ClassNotFoundException(name);
		}
		return clas;
	}
}
