package evberen.impl.cosmosRules;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Loads component classes from files under COMPONENTPATH; names it cannot read fall through to
 * findSystemClass.
 */
class VerifierClassLoader extends ClassLoader {
  //the path where the class files are located
  private String COMPONENTPATH;
  //Package of the component to be loaded
  private String COMPONENTPACKAGE;
  private static Logger logger = Logger.getLogger(CosmosVerifier.class);

  public VerifierClassLoader(String cp, String p) {
    // Configured once: every call adds another console appender.
    if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
      BasicConfigurator.configure();
    // With ERROR set, the debug and warn calls below print nothing.
    logger.setLevel(Level.ERROR);
    COMPONENTPATH = cp;
    COMPONENTPACKAGE = p;
  }

  private byte[] getBytes(String filename) throws IOException {
    File file = new File(filename);
    long len = file.length();
    byte raw[] = new byte[(int)len];
    try (FileInputStream fin = new FileInputStream(file)) {
      // One read must fill the whole array, otherwise an IOException is thrown.
      int r = fin.read(raw);
      if (r != len)
        throw new IOException("Can't read all, " + r + " != " + len);
    }
    return raw;
  }

  @Override
  public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {

    Class clas = null;

    String name2 = null;
    clas = findLoadedClass(name);
    logger.debug(" findLoadedClass: " + clas);
    if (clas != null)
      return clas;

    String fileStub = name.replace('.', '/');
    String classFilename =  fileStub + ".class";
    logger.debug(" classFilename=" + classFilename);
    // Resolved against the working directory, e.g. a.b.C becomes a/b/C.class.
    File classFile = new File(classFilename);

    if(classFile.exists()){
      logger.debug(" classFile.getAbsolutePath()=" + classFile.getAbsolutePath());
      classFilename = classFile.getAbsolutePath();
    }
    // Dotted class names contain no '/', so they pass through unchanged.
    int ni = name.lastIndexOf("/");
    name = name.substring(ni+1,name.length());
    name2 = name;

    if(classFile.exists()){
      name2 = changeName(classFile.getAbsolutePath());
    }
    //Os if's abaixo verificam se o classfilename é uma classe Java ou não, se for, o nome dela não deve ser alterado
    // Names outside the component's package, like java and org ones, go to findSystemClass.
    if (!classFilename.startsWith(classFile.getAbsolutePath()) && !classFilename.startsWith("java") && !classFilename.startsWith("org")
        && name.startsWith(COMPONENTPACKAGE + ".")) {

      classFilename = changeClassfilename(classFilename);
      if (!classFilename.startsWith("java")) {
        File f = new File(classFilename);
        if (!f.exists()) {
          { logger.warn("Não existe "+classFilename); return null;}
        }
      }
    }
    logger.debug(" pack=" + COMPONENTPACKAGE);
    logger.debug(" name2: " + name2 + " classfilename: " + classFilename + "\n");

    try {   // if we are here, it's that name is one of our class files
      // For java, org and other outside names no such file exists, so getBytes throws, the
      // exception is ignored and findSystemClass supplies the class.
      byte raw[] = getBytes(classFilename);
      clas = defineClass(name2,raw,0,raw.length);
    } catch (IOException e) {  }

    catch(NoClassDefFoundError e){
      logger.error("Erro:" + e.getLocalizedMessage());
      e.printStackTrace();
    }

    if (clas == null)
      clas = findSystemClass(name);
    logger.debug("findSystemClass: " + clas);
    if (resolve && clas != null)
      resolveClass(clas);
    if (clas == null)
      { throw new ClassNotFoundException(name);}
    logger.debug(" no fim do loadClass:"+clas.getName());
    return clas;
  }

  /**
   * Turns an absolute class file path into a class name that keeps the package. Example:
   * "/x/comp/pkg/a/B.class" with package "comp.pkg" gives "comp.pkg.a.B".
   */
  private String changeName(String cfn){

    String aux;
    logger.debug(" cfn=" + cfn + " comppack=" + COMPONENTPACKAGE);
    int ponto;
    ponto = cfn.lastIndexOf(".");
    String aux2 = null;
    aux2 = cfn.substring(0,ponto);

     String pack = COMPONENTPACKAGE.replace('.', '/');
     pack = '/' + pack + '/';

     logger.debug(" pack=" + pack);
     int i=aux2.lastIndexOf(pack);
    i++;
     aux = aux2.substring(i,aux2.length());
     aux = aux.replace('/', '.');
     logger.debug(" aux=" + aux);
    return aux;
  }

  /**
   * Cuts the package prefix by its length, as if it starts at index 0. COMPONENTPATH is joined as
   * is, so it needs a trailing separator. Example: "comp/pkg/a/B.class" with path "/lib/" gives
   * "/lib/a/B.class".
   */
  private String changeClassfilename(String cfn){
    String aux3 = COMPONENTPACKAGE.replace('.', '/');

    int i = cfn.indexOf(aux3);
    String aux;
    if(i > -1){
      int k = aux3.length();
      k++;
      aux = cfn.substring(k,cfn.length());
    }
    else{
      aux = null;
      System.out.println("Ocorreu um erro no changeClassfilename!");
    }
    String aux2 = COMPONENTPATH+aux;
    logger.debug("classfilename="+aux2);
    return aux2;
  }
}
