/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.stores;

public interface ResourceStore {

	void write(String className, byte[] classBytes);

	byte[] read(String className);

	void remove(String className);
}
