package evberen.impl.cosmosRules;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A ClassLoader is used to instance classes dynamically. This ClassLoader loads component classes from class files.
 *
 */
class VerifierClassLoader extends ClassLoader {
	
	private String COMPONENTPATH; 
	private String COMPONENTPACKAGE;
	private static Logger logger = Logger.getLogger(CosmosVerifier.class);
	
	public VerifierClassLoader(String cp, String p)
	{
		// Configured once: every call adds another console appender.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();
		// Debug and warn output are suppressed.
		logger.setLevel(Level.ERROR);
		this.COMPONENTPATH = cp;
		this.COMPONENTPACKAGE = p;
	}
	
	/**
	 * load bytes from a filename
	 * @param filename
	 * @return bytes
	 * @throws IOException 
	 */
	private byte[] getBytes(String filename) throws IOException 
	{
		File               file = new File(filename);
		long               len = file.length();
		byte               raw[] = new byte[(int) len];
		try (FileInputStream fin = new FileInputStream(file)) {
			int                r = fin.read(raw);
			
			// A single read must fill the buffer; a short read throws.
			if (r != len) throw new IOException("Can't read all, " + r + " != " + len);
		}
		return raw;
	}
	
	/**
	 * loadClass
	 * @param name class name
	 * @param resolve if set the class will be resolved (using the method defined in super class)
	 * @return the loaded class, or null if the class file does not exist
	 * @throws ClassNotFoundException Thrown when an application tries to load in a class through its string name using the forName method in class 
	 * Class or the loadClass method in class ClassLoader but no definition for the class with the specified name could be found.
	 */
	  @Override
	  public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		  Class clas = null;

			// "findLoadedClass(name)" checks the local cache (ie the per-ClassLoader cache) 
			// to see if the class has been previously loaded 
			//TODO: Verificar se realmente á necessário
			clas = findLoadedClass(name);
			logger.debug(" findLoadedClass: "+clas);
			if (clas != null) return clas;
			
		    // Assume name as a real filestub
		    // Convert '.' in name to filesystem separator 
		    String fileStub = name.replace('.', File.separatorChar);

		    String classFilename = fileStub + ".class";
		    logger.debug(" classFilename="+classFilename);
		    
		    //	classFilename é qualificado?
		    File classFile = new File(classFilename);
		    if (classFile.exists()) {
		    	logger.debug( " classFile.getAbsolutePath()="+classFile.getAbsolutePath());
		    	classFilename = classFile.getAbsolutePath();
		    }
		    
		    // vamos verificar e considerar so o nome da classe
		    int ni = name.lastIndexOf(File.separator);
		    ni++;
		    name = name.substring(ni, name.length());
		    String name2 = name;
		    
		    if (classFile.exists()) name2 = changeName(classFile.getAbsolutePath());	    
		    
		    // Only true when the relative class file was absent (an existing one replaced
		    // classFilename with its own absolute path) and the name lies in the component's
		    // package, not java or org; such classes are then looked up under COMPONENTPATH.
		    if (!classFilename.startsWith(classFile.getAbsolutePath()) &&
		    		!classFilename.startsWith("java") && !classFilename.startsWith("org") &&
		    		name.startsWith(COMPONENTPACKAGE + ".")){
		    	classFilename = changeClassfilename(classFilename);
				if (!classFilename.startsWith("java")) {
					File f = new File(classFilename);
					if (!f.exists()) {
						logger.warn("Não existe "+classFilename);
						// Returns null rather than throwing when the mapped file is missing.
						return null;
					}
				}
		    }	      

			logger.debug(" pack="+COMPONENTPACKAGE);
		    logger.debug(" name2: "+name2 +" classfilename: "+classFilename+"\n");
		    try {
		    	byte raw[] = getBytes( classFilename );
		    	clas = defineClass( name2, raw, 0, raw.length );
		    }
		    catch ( IOException e ) {}
		    catch ( NoClassDefFoundError e ) {
		    	logger.error("Erro:"+e.getLocalizedMessage()); 
		    	e.printStackTrace();
		    }

		    if (clas == null) {
		    	// Reached when the file could not be read or defined, or the name lies outside the
		    	// component's package; IOException is ignored so the system loader is tried instead.
		    	clas = findSystemClass(name);
		    }		    
		    logger.debug("findSystemClass: "+clas);

			if (resolve && clas != null)
				resolveClass(clas);
			if (clas == null)
				throw new ClassNotFoundException(name);

			logger.debug( " no fim do loadClass:" + clas.getName());
			return clas;
	  }	
	  
		private String changeName(String cfn){
			
			logger.debug(" cfn="+cfn+" comppack="+COMPONENTPACKAGE);
			
			String pack,aux,aux2;
			int i,ponto;
			
			// E.g. cfn "/x/comp/pkg/Foo.class" with package "comp.pkg": pack "/comp/pkg/" is found
			// at 2, so aux becomes "comp/pkg/Foo" and "comp.pkg.Foo" is returned.
			ponto = cfn.lastIndexOf("."); 
			aux2 = cfn.substring(0,ponto);

			pack = COMPONENTPACKAGE.replace('.', File.separatorChar);
			pack = File.separatorChar + pack + File.separatorChar;
			logger.debug(" pack="+pack);
			i=aux2.lastIndexOf(pack);
			// If pack is absent, i becomes 0 and the whole path is converted to dots.
			i++;
			
			aux = aux2.substring(i,aux2.length());
			aux = aux.replace(File.separatorChar, '.');
			logger.debug(" aux="+aux);
			return aux;
		}

		private String changeClassfilename(String cfn){

			int i;
			String aux,classfilename;
			aux = COMPONENTPACKAGE.replace('.',File.separatorChar);
			i=cfn.indexOf(aux);
			if (i > -1) {
				int k = aux.length();
				k++;
				// Drops the first length+1 characters, so the package must lead cfn:
				// "comp/pkg/Foo.class" gives "Foo.class". COMPONENTPATH needs its own trailing
				// separator.
				aux = cfn.substring(k,cfn.length());
			} else {
				aux = null;
				System.out.println("Ocorreu um erro no changeClassfilename!");
				}
			
			classfilename = this.COMPONENTPATH + aux;
			logger.debug( "classfilename=" + classfilename);
			return classfilename;
	  	}	  
}
