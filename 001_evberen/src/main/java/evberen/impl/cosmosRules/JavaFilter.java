/*
 * Accepts a file only if it is a regular file whose absolute path ends in ".class" or ".java", so
 * listings keep just Java class and source files.
 */
package evberen.impl.cosmosRules;

import java.io.File;
import java.io.FileFilter;

public class JavaFilter implements FileFilter {

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		// Directories are rejected even when their name ends in ".java" or ".class", and a null
		// File gives false.
		if((f != null) && (f.isFile()) && 
				((f.getAbsolutePath().endsWith(".class")) || 
						(f.getAbsolutePath().endsWith(".java")))){
			return true;
		}else
			return false;
	}

	public String getDescription() {
		String description = "Java File";
		return description;
	}

}
