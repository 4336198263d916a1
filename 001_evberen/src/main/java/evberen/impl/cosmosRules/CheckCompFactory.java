package evberen.impl.cosmosRules;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * This class is responsible for finding (making sure that it exists) the ComponentFactory
 * class inside the component's package.
 */
public class CheckCompFactory {
	
	private final String COMPFACT = "ComponentFactory";
	
	/**
	 * Manual check that prints the result for four fixed directories.
	 */
	public static void main(String[] args){
		File f0 = new File("/home/demo/user01/workspace2/estudoDeCaso_oldPetstore/oldPetstore/com/sun/javaee/blueprints/petstore/captcha");
		File f1 = new File("/home/demo/user01/workspace2/estudoDeCaso_newPetstore/newPetstore/com/sun/javaee/blueprints/petstore/captcha");
		File f2 = new File("/home/demo/user01/workspace2/estudoDeCaso_newPetstore/newPetstore/com/sun/javaee/blueprints/petstore/captcha/impl");
		File f3 = new File("/home/demo/user01/workspace2");
		CheckCompFactory ccf = new CheckCompFactory();
		boolean res0 = ccf.checkComponentFactory(f0);
		System.out.println( "res0 = " + res0);
		boolean res1 = ccf.checkComponentFactory(f1);
		System.out.println( "res1 = " + res1);
		boolean res2 = ccf.checkComponentFactory(f2);
		System.out.println( "res2 = " + res2);
		boolean res3 = ccf.checkComponentFactory(f3);
		System.out.println( "res3 = " + res3);
	}
	
	/**
	 * This method verifies if the directory represented by componentDirectory has a ComponentFactory inside of it.
	 * @param componentDirectory
	 * @return true if it has a ComponentFactory, false otherwise
	 */
	public boolean checkComponentFactory(File componentDirectory){
		boolean result = false;
		// Null and non-directory inputs return false. A path that does not exist returns false
		// without a message.
		if(componentDirectory != null && componentDirectory.isDirectory()){
			// The 'impl' directory found may lie above componentDirectory when
			// componentDirectory's own path already contains "impl".
			File impl = searchImplDir(componentDirectory);
			if(impl != null){
				System.out.println(impl.getAbsolutePath());
			}
			FileFilter jf = new JavaFilter();			
			if(impl != null){
				File[] implClasses = impl.listFiles(jf);
				result = findComponentFactory(implClasses);
			}else{
				System.err.println("Couldn't find 'impl' directory");
			}			
		}else{
			if(componentDirectory == null){
				System.err.println("The directory " + componentDirectory + " is null");
			}else if(componentDirectory.isFile()){
				System.err.println("The file " + componentDirectory.getAbsolutePath() + " is not a directory");
			}
		}
		return result;
	}
	
	/**
	 * Looks for the ComponentFactory class among the given files.
	 * @param implClasses files of the 'impl' directory
	 * @return true if one of them is the ComponentFactory, false otherwise
	 */
	private boolean findComponentFactory(File[] implClasses) {
		if(implClasses != null){
			for(int i = 0; i < implClasses.length; i++){
				File clazz = implClasses[i];						
				try {
					String path = clazz.getCanonicalPath();							
					String compFact = "impl" + File.separator + COMPFACT;							
					// This is a substring test, so any .java or .class file in impl whose name
					// starts with ComponentFactory counts, such as "ComponentFactoryImpl.class".
					if(path.indexOf(compFact) > 0){
						return true;
					}
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}else{
			System.err.println("There are no Java classes");
			return false;
		}
	}

	/**
	 * This method searches for the 'impl' directory inside the directory
	 * represented by the 'dir' parameter.
	 * @param dir
	 * @return File representing the 'impl' directory or null if it can't find the 'impl' directory
	 */
	private File searchImplDir(File dir) {
		if(dir != null){
			try {
				String absPath = dir.getCanonicalPath();
				// "impl" is matched as a whole name anywhere in the path, and the path is cut right
				// after it. For example, "/a/impl/b" gives "/a/impl", and "/a/simpler/x" has none.
				int pos = (absPath + File.separator).lastIndexOf(File.separator + "impl" + File.separator);
				if(pos >= 0){
					pos += (File.separator + "impl").length();
					String implDir = absPath.substring(0,pos);
					File implFile = new File(implDir);
					return implFile;					
				}else{
					// Otherwise the subdirectories are searched depth-first, and the first hit in
					// listFiles order wins.
					FileFilter filter = new DirectoryFilter();
					File[] dirs = dir.listFiles(filter);
					for(int i = 0; dirs != null && i < dirs.length; i++){
						File subdir = dirs[i];
						File implFile = searchImplDir(subdir);
						if(implFile != null){
							return implFile;
						}
					}
					return null;
				}
				
			}catch(IOException e) {
				e.printStackTrace();
				return null;
			}	
		}else{
			System.err.println("Directory is null");
			return null;
		}
	}
}
