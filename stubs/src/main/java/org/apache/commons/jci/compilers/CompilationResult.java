/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.compilers;

import org.apache.commons.jci.problems.CompilationProblem;

public class CompilationResult {

	private final CompilationProblem[] errors;

	public CompilationResult(CompilationProblem[] errors) {
		this.errors = errors;
	}

	public CompilationProblem[] getErrors() {
		return errors;
	}
}
