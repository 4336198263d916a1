/*
 * Fires the shipped evolution rules over pairs of metadata files from the test resources and
 * checks the impact level that comes back. Each pair is two Impact facts sharing the shipped
 * change-impact file and one profile, and null back means no rule fired.
 */
package evberen.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import evberen.impl.evolutionRules.Impact;
import evberen.impl.evolutionRules.RulesManager;
import evberen.spec.prov.IDroolsMgt;
import evberen.spec.prov.ImpactLevel;

public class EvolutionRulesTest {

	private static final String SHIPPED = "src/main/resources/evberen/impl/evolutionRules/";
	private static final String METADATA = "src/test/resources/metadata/";

	/**
	 * The final result lives in static ResultManager state that outlives one test, so it is reset
	 * before each.
	 */
	@Before
	public void clearResult() {
		ResultManager.setFinalResult(null);
	}

	private static Object evaluate(String oldMetadata, String newMetadata, String profile) {
		IDroolsMgt engine = (IDroolsMgt) ComponentFactory.createInstance().getProvidedInterface("IDroolsMgt");
		Object[] facts = { impact(METADATA + newMetadata, profile), impact(METADATA + oldMetadata, profile) };
		return engine.fireRules(SHIPPED + "evolutionRules.drl", facts);
	}

	private static Impact impact(String metadata, String profile) {
		Impact impact = new Impact();
		impact.setPath(metadata);
		impact.setRule(SHIPPED + "changeImpact.xml");
		impact.setProfile(profile);
		return impact;
	}

	@Test
	public void theHighestLevelOfTheMeasuresComesBack() {
		Object level = evaluate("old.xml", "newWithoutRequired.xml", "cosmosComponent");
		assertEquals(ImpactLevel.NA, ImpactLevel.qualitative((Integer) level));

		// The profile is matched without regard to case, as checkProfile in MeasuresTest also
		// shows, so CosmosComponent counts like cosmosComponent.
		level = evaluate("old.xml", "newPatch.xml", "CosmosComponent");
		assertEquals(ImpactLevel.LOW, ImpactLevel.qualitative((Integer) level));
	}

	@Test
	public void noRuleFiresForAProfileThatTheFilesDoNotName() {
		assertNull(evaluate("old.xml", "newPatch.xml", "otherProfile"));
	}

	@Test
	public void noRuleFiresWithoutAnOldMetadataFile() {
		assertNull(evaluate("newPatch.xml", "newWithoutRequired.xml", "cosmosComponent"));
	}

	@Test
	public void levelsRoundTripAndTheManagerKeepsTheHighest() {
		for (ImpactLevel level : ImpactLevel.values()) {
			assertEquals(level, ImpactLevel.qualitative(level.eval()));
		}
		// NA ranks above HIGH, so a measure that gives NA outweighs any HIGH when the highest
		// level is kept.
		assertTrue(ImpactLevel.NA.eval() > ImpactLevel.HIGH.eval());
		assertEquals(ImpactLevel.ERROR, ImpactLevel.qualitative(6));

		RulesManager.addImpact(ImpactLevel.MEDIUM);
		RulesManager.addImpact(ImpactLevel.HIGH);
		// A null level between the others must neither reset nor break the running result, which
		// is expected to end at 4 after MEDIUM, HIGH and LOW.
		RulesManager.addImpact(null);
		RulesManager.addImpact(ImpactLevel.LOW);
		assertEquals(4, RulesManager.getFinalResult());
	}
}
