/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.compilers;

public class JavaCompilerFactory {

	private static final JavaCompilerFactory INSTANCE = new JavaCompilerFactory();

	public static JavaCompilerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Every name, "janino" among them, gets the compiler that hands on to the JDK's own.
	 */
	public JavaCompiler createCompiler(String hint) {
		return new EclipseJavaCompiler(new EclipseJavaCompilerSettings());
	}
}
