/*
 * Tests the component's start and its rules engine: the factory's manager gives the engine by
 * name, and the engine is fired over rules files written into a temporary folder. A one-rule file
 * that adds each ImpactLevel fact to RulesManager lets the tests read the engine's result, while a
 * missing or uncompilable file is expected to give null.
 */
package evberen.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.drools.WorkingMemory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evberen.spec.prov.IDroolsMgt;
import evberen.spec.prov.IManager;
import evberen.spec.prov.ImpactLevel;

public class ComponentFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A rules file with one rule that hands every ImpactLevel fact to the consequence. */
	private String rulesFile(String consequence) throws IOException {
		// The nanoTime suffix gives each call its own name, since newFile fails on a name that
		// already exists and one test writes two rules files.
		File drl = folder.newFile("rules" + System.nanoTime() + ".drl");
		Files.writeString(drl.toPath(), "package evberen.impl\n\n"
				+ "import evberen.impl.evolutionRules.RulesManager\n"
				+ "import evberen.spec.prov.ImpactLevel\n\n"
				+ "rule \"each level\"\n\twhen\n\t\tlevel : ImpactLevel()\n\tthen\n\t\t" + consequence + "\nend\n");
		return drl.getPath();
	}

	private static IDroolsMgt engine() {
		return (IDroolsMgt) ComponentFactory.createInstance().getProvidedInterface("IDroolsMgt");
	}

	@Test
	public void theStartGivesTheEngineAndLooksServicesUpByName() throws IOException {
		IManager manager = ComponentFactory.createInstance();
		assertArrayEquals(new String[] { "IDroolsMgt" }, manager.getProvidedInterfaces());

		Object log = new Object();
		manager.setRequiredInterfaces(new String[] { "ILog" });
		manager.setRequiredInterface("ILog", log);
		assertArrayEquals(new String[] { "ILog" }, manager.getRequiredInterfaces());
		assertSame(log, manager.getRequiredInterface("ILog"));
		// A required service is not found among the provided ones; the two kinds are looked up
		// apart.
		assertNull(manager.getProvidedInterface("ILog"));

		IDroolsMgt engine = (IDroolsMgt) manager.getProvidedInterface("IDroolsMgt");
		Object[] facts = { ImpactLevel.LOW, ImpactLevel.HIGH };
		// With LOW alone the next test expects 2, so the 4 expected here for LOW and HIGH follows
		// the higher of the two.
		assertEquals(4, engine.fireRules(rulesFile("RulesManager.addImpact(level);"), facts));
		assertNull(engine.fireRules(null, facts));
	}

	@Test
	public void aRulesFileThatCannotBeReadOrCompiledFiresNothingAndKeepsTheWorkingMemoryInPlace() throws IOException {
		IDroolsMgt engine = engine();
		assertEquals(2, engine.fireRules(rulesFile("RulesManager.addImpact(level);"), new Object[] { ImpactLevel.LOW }));
		// Two separate DroolsManager instances give the same working memory, so the memory loaded
		// from a good rules file is shared state that the failed loads below must leave in place.
		WorkingMemory loaded = new DroolsManager().getWorkingMemory();

		String missing = new File(folder.getRoot(), "missing.drl").getPath();
		assertNull(engine.fireRules(missing, new Object[] { ImpactLevel.HIGH }));

		String broken = rulesFile("RulesManager.addImpact(level) + ;");
		assertNull(engine.fireRules(broken, new Object[] { ImpactLevel.MEDIUM }));
		assertSame(loaded, new DroolsManager().getWorkingMemory());
	}
}
