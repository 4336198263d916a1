/*
 * Rates a change to the synchronization contract of an abstract component. It fetches the
 * synchronizationcontract nodes from both metadata files and lets the inherited compare and
 * evaluateImpact turn their difference into an ImpactLevel.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

public class SynchronizationContract extends AbstractRule {

	@Override
	public ImpactLevel measureImpact(String newMetadata, String oldMetadata, String changeImpactFile) {
		// A null path or a missing file gives ERROR before any query runs.
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) return ImpactLevel.ERROR;
		File newMetaFile = new File(newMetadata);
		File oldMetaFile = new File(oldMetadata);
		if ((! newMetaFile.exists()) || (! oldMetaFile.exists())) {
			System.err.println("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}

		String expression= "/asset/descendant::abstractcomponent/synchronizationcontract";
		NodeList nodelistNew = XPathHelper.getNodeList (expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList (expression, oldMetaFile);
		
		Operation operation = compare(nodelistOld, nodelistNew);
		System.out.println("Operation performed: " + operation.toString());
		String expr = "/evolutionRules/abstractComponent/synchronizationContract/@";
		ImpactLevel impact = evaluateImpact(changeImpactFile, operation, expr);
		return impact;
	}
}
