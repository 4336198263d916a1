/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.compilers;

import java.util.HashMap;
import java.util.Map;

public class EclipseJavaCompilerSettings {

	private final Map map = new HashMap();

	/**
	 * The options that drools sets for the Eclipse compiler.
	 */
	public Map getMap() {
		return map;
	}
}
