/*
 * Compares the targetplatform attribute of the abstract component in two metadata files, reporting
 * INSIGNIFICANT when the strings are equal and otherwise rating a MODIFICATION through the
 * inherited evaluateImpact.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

public class TargetPlatform extends AbstractRule {

	@Override
	public ImpactLevel measureImpact( String newMetadata, String oldMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) return ImpactLevel.ERROR;
		File newMetaFile = new File(newMetadata);
		File oldMetaFile = new File(oldMetadata);
		if ((! newMetaFile.exists()) || (! oldMetaFile.exists())) {
			System.err.println("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}

		String expression = "/asset/descendant::abstractcomponent/@targetplatform";
		String oldValue = XPathHelper.evaluate(expression, oldMetaFile);
		String newValue = XPathHelper.evaluate(expression, newMetaFile);
		// Null here comes only from XPathHelper.evaluate failing on the file or query; an absent
		// attribute yields an empty string instead, so two files that both lack it count as
		// unchanged.
		if ((oldValue==null) || (newValue==null) ) {
			System.err.println("TargetPlatform value is null");
			return ImpactLevel.ERROR;
		}
		
		Operation operation;
		// The comparison is exact and case-sensitive: "Linux" against "linux" is a MODIFICATION.
		if (newValue.equals(oldValue))
			operation = Operation.NOTHING;
		else
			operation = Operation.MODIFICATION;
		System.out.println("Operation performed: " + operation.toString());
		if (operation != Operation.NOTHING) { 
			String expr = "/evolutionRules/abstractComponent/targetPlatform/@";
			ImpactLevel impact = evaluateImpact(changeImpactFile, operation, expr);
			return impact;
		}else
			return ImpactLevel.INSIGNIFICANT;
	}

}
