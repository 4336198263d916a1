package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

public class InterfacesOfPort extends AbstractRule {

	public InterfacesOfPort () {
		
	}
	
	public ImpactLevel measureImpact(String oldMetadata, String newMetadata, String changeImpactFile) {
		// Null paths give ERROR before any file is opened.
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
		 * by a port that is defined in the abstract level of
		 * a software component metadata.
		 */
		String expression = "/asset/descendant::abstractcomponent/externalproperty/port/interface";
		NodeList nodelistNew = XPathHelper.getNodeList(expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList(expression, oldMetaFile);
		
		/*
		 * Determining the type of operation performed.
		 * In this case the modification operation is not considered at low-level
		 * of details. 
		 */
		Operation operation = this.compare(nodelistOld, nodelistNew);
		System.out.println ("Operation performed: "+ operation.toString());
		// Only ADDITION and SUBTRACTION consult the rules file; a change that keeps the interface
		// count is treated like no change and gives INSIGNIFICANT.
		if (operation == Operation.NOTHING)
			return ImpactLevel.INSIGNIFICANT;
		if (operation == Operation.MODIFICATION)
			return ImpactLevel.INSIGNIFICANT;
		
		/* Returning the impact according to the operation performed */

		String expr = "/evolutionRules/abstractComponent/setOfInterfacesofAPort/@";
		// The operation selects an attribute of setOfInterfacesofAPort in the rules file.
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, expr);
		return impact;
	}	
}
