/*
 * Rates changes to the port interfaces of the abstract component: the same XPath list is read from
 * both metadata files, compare turns the two lists into an operation, and evaluateImpact looks
 * that operation up under setOfPorts in the change-impact file.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

public class SetOfPorts extends AbstractRule {

	public SetOfPorts () {
		
	}
	
	/**
	 * The new metadata path is the first parameter here, so callers must pass the new file before
	 * the old one.
	 */
	public ImpactLevel measureImpact(String newMetadata, String oldMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) { 
			return ImpactLevel.ERROR;
		}

		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);

		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		/* Getting the list of interfaces required and provided
		 * by every port
		 */
		String expression = "/asset/descendant::abstractcomponent/externalproperty/port/interface";
		NodeList nodelistNew = XPathHelper.getNodeList(expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList(expression, oldMetaFile);
		// For example, 2 old and 3 new interfaces give ADDITION, while equal counts give NOTHING
		// or MODIFICATION.
		Operation operation = this.compare(nodelistOld, nodelistNew);
		
		System.out.println ("Operation performed: "+ operation.toString());
		
		/* Returning the impact according to the operation performed */
		String expr = "/evolutionRules/abstractComponent/setOfPorts/@";
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, expr);
		return impact;
	}	
}
