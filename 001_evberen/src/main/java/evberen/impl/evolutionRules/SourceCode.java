/*
 * Rates changes to the implementation's java artifacts: the artifact lists of both metadata files
 * are compared, and the resulting operation is looked up under sourceCode in the change-impact
 * file.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

public class SourceCode extends AbstractRule {

	public SourceCode () {
		
	}
	
	public ImpactLevel measureImpact (String oldMetadata, String newMetadata, String changeImpactFile) {
		
		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);
		
		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		
		String expression = "/asset/descendant::implementation/descendant::artifact[@type='java']";
		NodeList oldList = XPathHelper.getNodeList(expression, oldMetaFile);
		NodeList newList = XPathHelper.getNodeList (expression, newMetaFile);
		
		/* Comparing the elements of the source code list */
		Operation operation = this.compare(oldList, newList);
		
		// Additions and removals also count as MODIFICATION, so 1 old and 2 new artifacts give
		// ADDITION, then MODIFICATION.
		if (operation != Operation.NOTHING) {
			operation = Operation.MODIFICATION;
		}
		
		System.out.println ("Operation performed: "+operation.toString());
		
		/* Returning the impact according to the operation performed */
		String impactQuery = "/evolutionRules/concreteComponent/sourceCode/@";
		// For MODIFICATION the query becomes sourceCode/@modification, while NOTHING yields
		// INSIGNIFICANT without querying the file.
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, impactQuery);
		return impact;
	}
}
