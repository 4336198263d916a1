/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.readers;

public interface ResourceReader {

	boolean isAvailable(String resourceName);

	byte[] getBytes(String resourceName);
}
