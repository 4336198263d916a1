/*
 * Runs each evolution measure on the shipped old.xml and on copies of it edited by plain text
 * replacement and written to a temporary folder. Each test makes one kind of change, such as
 * adding, removing or renaming an element, and expects the level the shipped change-impact file
 * gives it, with ERROR for missing files. It also covers the shared helpers: telling new metadata
 * from old, matching the profile, comparing node lists and reading a level.
 */
package evberen.impl.evolutionRules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NodeList;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

/**
 * The rules that the evolution measures rest on. Levels come from the shipped change-impact file.
 */
public class MeasuresTest {

	private static final String IMPACT = "src/main/resources/evberen/impl/evolutionRules/changeImpact.xml";
	private static final String OLD = "src/test/resources/metadata/old.xml";
	/**
	 * These snippets are replaced verbatim in old.xml; String.replace leaves the text as it is
	 * when a snippet is not found, so a snippet that drifts from old.xml silently turns a test's
	 * change into no change.
	 */
	private static final String ICALC = "<interface name=\"ICalc\" direction=\"provided\" state=\"stable\"><relatedasset name=\"calc.ICalc\"/></interface>";
	private static final String ILOG = "<interface name=\"ILog\" direction=\"required\" state=\"stable\"><relatedasset name=\"log.ILog\"/></interface>";
	private static final String PORT = "<port name=\"main\" state=\"stable\">";
	/**
	 * The port lists its interface in this short self-closed form, so replacing it touches the
	 * port alone and not the full ICalc declaration in ICALC.
	 */
	private static final String PORT_INTERFACE = "<interface name=\"ICalc\"/>";
	private static final String SYNC = "<synchronizationcontract name=\"sync\"/>";
	private static final String QOS = "<qualityofservicecontract name=\"speed\"/>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String oldXml;

	@Before
	public void readOld() throws IOException {
		oldXml = new String(Files.readAllBytes(Paths.get(OLD)), "UTF-8");
	}

	/** The new metadata: the old one without its version, with each "from" replaced by its "to". */
	private String changed(String... fromTo) throws IOException {
		// Without the calculator's version a file counts as new metadata, as the isNewMetadata
		// checks below show; every changed file lacks it, even with no replacements.
		String xml = oldXml.replace("\"calculator\" version=\"1.0\"", "\"calculator\"");
		// The arguments come in from/to pairs; an odd count throws ArrayIndexOutOfBoundsException
		// when the last "from" looks for its "to".
		for (int i = 0; i < fromTo.length; i += 2) {
			xml = xml.replace(fromTo[i], fromTo[i + 1]);
		}
		File file = folder.newFile();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.getPath();
	}

	@Test
	public void setOfInterfacesTellsTheOperationsApart() throws IOException {
		SetOfInterfaces measure = new SetOfInterfaces();
		assertEquals(ImpactLevel.LOW, measure.measureImpact(OLD, changed(ICALC, ICALC + "<interface name=\"IPrint\"/>"), IMPACT));
		assertEquals(ImpactLevel.HIGH, measure.measureImpact(OLD, changed(ICALC, ""), IMPACT));
		// The match takes in the start of the relatedasset name so only ICalc's state changes, not
		// ILog's.
		assertEquals(ImpactLevel.MEDIUM, measure.measureImpact(OLD, changed("state=\"stable\"><relatedasset name=\"calc", "state=\"deprecated\"><relatedasset name=\"calc"), IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, measure.measureImpact(OLD, changed(), IMPACT));
	}

	@Test
	public void removingARequiredInterfaceThatIsNotDeprecatedIsNA() throws IOException {
		SetOfInterfaces measure = new SetOfInterfaces();
		assertEquals(ImpactLevel.NA, measure.measureImpact(OLD, changed(ILOG, ""), IMPACT));
		// Used as the old file, this copy already marks ILog deprecated, so removing it afterwards
		// is expected to drop from NA to HIGH.
		String deprecatedOld = changed(ILOG, ILOG.replace("stable", "deprecated"));
		assertEquals(ImpactLevel.HIGH, measure.measureImpact(deprecatedOld, changed(ILOG, ""), IMPACT));
	}

	@Test
	public void portsAndTheirInterfacesTellTheOperationsApart() throws IOException {
		String addition = changed(PORT_INTERFACE, PORT_INTERFACE + "<interface name=\"IPrint\"/>");
		String subtraction = changed(PORT_INTERFACE, "");
		String modification = changed(PORT_INTERFACE, "<interface name=\"IPrint\"/>");
		// SetOfPorts gets the changed file first and InterfacesOfPort gets it second; both give
		// LOW for an addition and HIGH for a subtraction, but swapping the port's interface is
		// MEDIUM for the set of ports and INSIGNIFICANT for the port's interfaces.
		assertEquals(ImpactLevel.LOW, new SetOfPorts().measureImpact(addition, OLD, IMPACT));
		assertEquals(ImpactLevel.HIGH, new SetOfPorts().measureImpact(subtraction, OLD, IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new SetOfPorts().measureImpact(modification, OLD, IMPACT));
		assertEquals(ImpactLevel.LOW, new InterfacesOfPort().measureImpact(OLD, addition, IMPACT));
		assertEquals(ImpactLevel.HIGH, new InterfacesOfPort().measureImpact(OLD, subtraction, IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new InterfacesOfPort().measureImpact(OLD, modification, IMPACT));
	}

	@Test
	public void statesTellAModificationFromNothing() throws IOException {
		assertEquals(ImpactLevel.MEDIUM, new StateOfAPort().measureImpact(changed(PORT, PORT.replace("stable", "closed")), OLD, IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new StateOfAPort().measureImpact(changed(), OLD, IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new StateOfInterface().measureImpact(changed(ILOG, ILOG.replace("stable", "deprecated")), OLD, IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new StateOfInterface().measureImpact(changed(), OLD, IMPACT));
	}

	@Test
	public void typeOfInterfaceTellsTheOperationsApartForEachDirection() throws IOException {
		TypeOfInterface measure = new TypeOfInterface();
		String providedType = changed("calc.ICalc", "calc.ICalculator");
		assertEquals(ImpactLevel.HIGH, measure.measureImpact(providedType, OLD, IMPACT, "provided"));
		// The changed interface is a provided one, so under the required direction the same edit
		// gives INSIGNIFICANT, and "both" gives ERROR.
		assertEquals(ImpactLevel.INSIGNIFICANT, measure.measureImpact(providedType, OLD, IMPACT, "required"));
		assertEquals(ImpactLevel.LOW, measure.measureImpact(changed(ILOG, ""), OLD, IMPACT, "required"));
		// Adding IAudit beside ILog keeps ILog and gives HIGH, while removing ILog alone gives
		// LOW.
		assertEquals(ImpactLevel.HIGH, measure.measureImpact(changed(ILOG, ILOG + ILOG.replace("ILog", "IAudit")), OLD, IMPACT, "required"));
		assertEquals(ImpactLevel.ERROR, measure.measureImpact(changed(), OLD, IMPACT, "both"));
	}

	@Test
	public void contractsTellTheOperationsApart() throws IOException {
		assertEquals(ImpactLevel.MEDIUM, new SynchronizationContract().measureImpact(changed(SYNC, SYNC + SYNC), OLD, IMPACT));
		assertEquals(ImpactLevel.HIGH, new SynchronizationContract().measureImpact(changed(SYNC, ""), OLD, IMPACT));
		assertEquals(ImpactLevel.LOW, new QoS().operationQoS(OLD, changed(QOS, QOS + QOS), IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new QoS().operationQoS(OLD, changed("\"speed\"", "\"memory\""), IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new QoS().operationQoS(OLD, changed(), IMPACT));
		assertEquals(ImpactLevel.HIGH, new TargetPlatform().measureImpact(changed("\"java\"", "\"dotnet\""), OLD, IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new TargetPlatform().measureImpact(changed(), OLD, IMPACT));
	}

	@Test
	public void theConcreteComponentTellsTheOperationsApart() throws IOException {
		String oneSub = changed("<artifact", "<compositecomponent><componentbasedview><subcomponent id=\"2\"/></componentbasedview></compositecomponent><artifact");
		String twoSubs = changed("<artifact", "<compositecomponent><componentbasedview><subcomponent id=\"2\"/><subcomponent id=\"1\"/></componentbasedview></compositecomponent><artifact");
		String otherSub = changed("<artifact", "<compositecomponent><componentbasedview><subcomponent id=\"3\"/></componentbasedview></compositecomponent><artifact");
		// Ids 2 then 2 and 1 in this argument order give LOW, the reverse order MEDIUM, and id 2
		// against id 3 MEDIUM.
		assertEquals(ImpactLevel.LOW, new SubComponent().measureImpact(oneSub, twoSubs, IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new SubComponent().measureImpact(twoSubs, oneSub, IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new SubComponent().measureImpact(oneSub, otherSub, IMPACT));
		assertEquals(ImpactLevel.LOW, new SourceCode().measureImpact(OLD, changed("name=\"Calc\"", "name=\"Calculator\""), IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new SourceCode().measureImpact(OLD, changed(), IMPACT));
		assertEquals(ImpactLevel.MEDIUM, new ExternalLibrary().measureImpact(OLD, changed("\"compile\"", "\"runtime\""), IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, new ExternalLibrary().measureImpact(OLD, changed(), IMPACT));
	}

	@Test
	public void versionIDRanksMajorMinorAndPatch() throws IOException {
		VersionID measure = new VersionID();
		// With old version 1.2.3, a changed first part gives HIGH, a changed second part MEDIUM, a
		// changed third part LOW, no change INSIGNIFICANT, and a version with two parts ERROR.
		assertEquals(ImpactLevel.HIGH, measure.measureImpact(changed("1.2.3", "2.2.3"), OLD, IMPACT));
		assertEquals(ImpactLevel.MEDIUM, measure.measureImpact(changed("1.2.3", "1.3.3"), OLD, IMPACT));
		assertEquals(ImpactLevel.LOW, measure.measureImpact(changed("1.2.3", "1.2.4"), OLD, IMPACT));
		assertEquals(ImpactLevel.INSIGNIFICANT, measure.measureImpact(changed(), OLD, IMPACT));
		assertEquals(ImpactLevel.ERROR, measure.measureImpact(changed("1.2.3", "1.2"), OLD, IMPACT));
	}

	@Test
	public void aMissingMetadataFileGivesError() throws IOException {
		String missing = new File(folder.getRoot(), "missing.xml").getPath();
		// A missing file, whether old, new or change-impact, is expected to give ERROR rather than
		// throw.
		assertEquals(ImpactLevel.ERROR, new SetOfInterfaces().measureImpact(OLD, missing, IMPACT));
		assertEquals(ImpactLevel.ERROR, new SetOfPorts().measureImpact(missing, OLD, IMPACT));
		assertEquals(ImpactLevel.ERROR, new QoS().operationQoS(OLD, missing, IMPACT));
		assertEquals(ImpactLevel.ERROR, new SetOfPorts().measureImpact(changed(), OLD, missing));
	}

	@Test
	public void xPathHelperTellsTheNewMetadataAndChecksTheProfile() throws IOException {
		assertFalse(XPathHelper.isNewMetadata(OLD));
		assertTrue(XPathHelper.isNewMetadata(changed()));
		assertFalse(XPathHelper.isNewMetadata("missing.xml"));
		// The profile is matched without regard to case, and a missing file gives false rather
		// than an exception.
		assertTrue(XPathHelper.checkProfile(OLD, "COSMOSCOMPONENT"));
		assertFalse(XPathHelper.checkProfile(OLD, "other"));
		assertFalse(XPathHelper.checkProfile("missing.xml", "cosmosComponent"));
	}

	@Test
	public void compareTellsTheOperationFromTwoLists() throws IOException {
		String expression = "/asset/descendant::interface";
		NodeList old = XPathHelper.getNodeList(expression, new File(OLD));
		AbstractRule rule = new QoS();
		// A null list stands for no nodes: null on both sides is NOTHING, null only in the first
		// place ADDITION and null only in the second SUBTRACTION.
		assertEquals(Operation.NOTHING, rule.compare(null, null));
		assertEquals(Operation.ADDITION, rule.compare(null, old));
		assertEquals(Operation.SUBTRACTION, rule.compare(old, null));
		// Losing ILog leaves fewer interface nodes and gives SUBTRACTION; renaming it keeps the
		// count and gives MODIFICATION, and unchanged interfaces give NOTHING.
		assertEquals(Operation.SUBTRACTION, rule.compare(old, XPathHelper.getNodeList(expression, new File(changed(ILOG, "")))));
		assertEquals(Operation.MODIFICATION, rule.compare(old, XPathHelper.getNodeList(expression, new File(changed("\"ILog\"", "\"IAudit\"")))));
		assertEquals(Operation.NOTHING, rule.compare(old, XPathHelper.getNodeList(expression, new File(changed()))));
	}

	@Test
	public void valueOfReadsTheLevelsOfTheChangeImpactFile() {
		AbstractRule rule = new QoS();
		// "nothing" maps to INSIGNIFICANT, a word with no level such as "severe" to ERROR, and
		// null to null.
		assertEquals(ImpactLevel.INSIGNIFICANT, rule.valueOf("nothing"));
		assertEquals(ImpactLevel.HIGH, rule.valueOf("High"));
		assertEquals(ImpactLevel.NA, rule.valueOf("NA"));
		assertEquals(ImpactLevel.ERROR, rule.valueOf("severe"));
		assertNull(rule.valueOf(null));
		// evaluateImpact reads the level of an operation from the change-impact file under the
		// given path; with a missing file it gives ERROR.
		assertEquals(ImpactLevel.INSIGNIFICANT, rule.evaluateImpact(IMPACT, Operation.NOTHING, "/evolutionRules/abstractComponent/qosContract/@"));
		assertEquals(ImpactLevel.ERROR, rule.evaluateImpact("missing.xml", Operation.ADDITION, "/evolutionRules/abstractComponent/qosContract/@"));
	}
}
