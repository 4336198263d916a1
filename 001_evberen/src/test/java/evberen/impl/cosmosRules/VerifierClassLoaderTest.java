/*
 * Checks that the verifier's loader defines a class of the given package from the compiled classes
 * itself, so it differs from the host's copy and is defined once, while a class outside that
 * package comes from the host.
 */
package evberen.impl.cosmosRules;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import evberen.impl.ResultManager;

public class VerifierClassLoaderTest {

	@Test
	public void aComponentClassIsDefinedOnceAndALibraryClassComesFromTheHost() throws ClassNotFoundException {
		VerifierClassLoader loader = new VerifierClassLoader("target/classes/evberen/", "evberen");
		Class<?> loaded = loader.loadClass("evberen.impl.ResultManager", true);
		assertNotSame(ResultManager.class, loaded);
		assertSame(loaded, loader.loadClass("evberen.impl.ResultManager", true));

		assertSame(junit.framework.TestCase.class, loader.loadClass("junit.framework.TestCase", true));
	}
}
