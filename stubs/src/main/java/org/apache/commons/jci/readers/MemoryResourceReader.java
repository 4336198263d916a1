/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 */
package org.apache.commons.jci.readers;

import java.util.HashMap;
import java.util.Map;

public class MemoryResourceReader implements ResourceReader {

	private final Map<String, byte[]> resources = new HashMap<String, byte[]>();

	public void add(String resourceName, byte[] content) {
		resources.put(resourceName, content);
	}

	public boolean isAvailable(String resourceName) {
		return resources.containsKey(resourceName);
	}

	public byte[] getBytes(String resourceName) {
		return resources.get(resourceName);
	}
}
