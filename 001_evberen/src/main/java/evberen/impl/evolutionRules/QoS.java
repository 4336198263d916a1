package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

/* 
 * It is being considered the operation of a whole set of QoS (quality of service) 
 * properties. So, the operations considered are compatible to this context.
 */
public class QoS extends AbstractRule {

	public QoS() {
		
	}
	
	public ImpactLevel operationQoS (String oldMetadata, String newMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) {
			return ImpactLevel.ERROR;
		}

		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);

		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		
		// Each qualityofservicecontract element is one item, so adding or removing a whole
		// contract changes the count, while edits inside a contract show as MODIFICATION.
		String expression = "/asset/descendant::abstractcomponent/qualityofservicecontract";
		NodeList nodelistNew = XPathHelper.getNodeList(expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList(expression, oldMetaFile);
		
		/* Determining the type of operation performed. */
		Operation operation = this.compare(nodelistOld, nodelistNew);
		System.out.println ("Operation performed: "+ operation.toString());
		
		/* Returning the impact according to the operation performed */
		String expr = "/evolutionRules/abstractComponent/qosContract/@";
		// All four operations go through evaluateImpact, which answers NOTHING as INSIGNIFICANT.
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, expr);
		return impact;
	}
}
