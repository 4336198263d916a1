package evberen.impl.cosmosRules;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	/**
	 * This method filters the directory attribute.
	 */
	public boolean accept(File pathname) {
		// Accepts only existing directories. Null is rejected.
		if(pathname != null && pathname.isDirectory()){
			return true;
		}else
			return false;
		
	}

}
