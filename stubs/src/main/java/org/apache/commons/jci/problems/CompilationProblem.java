/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.problems;

public interface CompilationProblem {

	/**
	 * The name under which the source was added to the reader, such as "pkg/Rule_x_0.java".
	 */
	String getFileName();

	String getMessage();
}
