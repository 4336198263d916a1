package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StateOfAPort extends AbstractRule {

	public StateOfAPort () {
		
	}
	
	/**
	 * The first argument is the new metadata path and the second the old one.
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
		/* Getting the list of ports that are defined in the abstract level of
		 * a software component metadata.
		 */
		String expression = "/asset/descendant::abstractcomponent/externalproperty/port";
		NodeList oldList = XPathHelper.getNodeList(expression, oldMetaFile);
		NodeList newList = XPathHelper.getNodeList(expression, newMetaFile);
		
		/*
		 * Determining the type of operation performed.
		 */
		Operation operation = this.compareInterfaceAttributes(oldList, newList, oldMetaFile, newMetaFile);
		System.out.println ("Operation performed: "+ operation.toString());
		
		/* Returning the impact according to the operation performed */
		String impactQuery = "/evolutionRules/abstractComponent/maintenanceStateOfAPort/@";
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, impactQuery);
		return impact;
	}

	/**
	 * Returns only NOTHING or MODIFICATION. Ports found only in the new file are ignored, and a
	 * null list gives NOTHING, which evaluateImpact reports as INSIGNIFICANT.
	 */
	private Operation compareInterfaceAttributes (NodeList oldList, NodeList newList, File oldFile, File newFile) {
		/* The sizes of the lists are not checked here; only the state
		 * of each old port is compared with the new one.
		 */
		if ((oldList == null) || (newList == null)) {
			System.err.println ("At least one list is null");
			return Operation.NOTHING;
		}
		
		for (int i = 0; i < oldList.getLength(); i++) {
			Node oldNode = oldList.item(i);
			String oldPortName = this.getAttribute(oldNode, "name");
			// Ports without a name attribute are skipped.
			if (oldPortName != null) {
				// The port name is placed between single quotes, so it must not contain one
				// itself.
				String expr = "asset/descendant::externalproperty/port[@name='" 
						+ oldPortName + "']/@state";
				String oldPortState = XPathHelper.evaluate(expr, oldFile);
				String newPortState = XPathHelper.evaluate(expr, newFile);
				// A state missing in either file does not count as a change; the first differing
				// state returns MODIFICATION.
				if ((oldPortState != null) && (newPortState != null)) {
					if (!oldPortState.equals (newPortState)) {
						//The operation applied is considered a modification
						return Operation.MODIFICATION;
					}
				}
			}
		}
		
		return Operation.NOTHING;
	}
	
	//TODO: This method should be in AbstractRule, and the other rules should use it
	/**
	 * Fetch a Node attribute based only on its name
	 * 
	 * @param aNode Node which attribute is going to be fetched
	 * @param attributeName the attribute name which will be fetched
	 * @return a String which corresponds to the value of the fetched
	 * attribute.
	 */
	protected String getAttribute (Node aNode, String attributeName) {
		// Attribute names match ignoring case; the result is null when the attribute is absent.
		NamedNodeMap nnm = aNode.getAttributes();
		
		for (int j = 0; j < nnm.getLength(); j++) { 
			Node aux = nnm.item(j);
			String auxName = aux.getNodeName();
			if (auxName.equalsIgnoreCase(attributeName)) {
				return aux.getNodeValue();
			}
		}
		
		return null;
	}
}
