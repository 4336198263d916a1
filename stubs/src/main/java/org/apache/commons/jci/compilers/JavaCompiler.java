/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.compilers;

import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.ResourceStore;

public interface JavaCompiler {

	/**
	 * Compiles the named classes, whose sources the reader gives, and writes each class file to
	 * the store under its class name.
	 */
	CompilationResult compile(String[] classNames, ResourceReader reader, ResourceStore store, ClassLoader classLoader);
}
