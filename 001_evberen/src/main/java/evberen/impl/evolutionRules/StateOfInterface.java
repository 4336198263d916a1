package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StateOfInterface extends AbstractRule {

	public StateOfInterface () {
		 
	}

	/**
	 * The first argument is the new metadata path and the second the old one.
	 */
	public ImpactLevel measureImpact(String newMetadata, String oldMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) 
			return ImpactLevel.ERROR;

		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);

		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}

		/* Getting the list of interfaces of the context dependency
		 */

		String expression = "/asset/descendant::abstractcomponent/externalproperty/contextdependency/interface";
		NodeList oldList = XPathHelper.getNodeList(expression, oldMetaFile);
		NodeList newList = XPathHelper.getNodeList(expression, newMetaFile);

		/*
		 * Determining the type of operation performed.
		 */

		Operation operation = this.compareInterfaceAttributes(oldList, newList, oldMetaFile, newMetaFile);
		System.out.println ("Operation performed: "+ operation.toString());
		/*
		 *  Returning the impact according to the operation performed 
		 *  It verifies the interface state for each impact level
		 */
		String impactQuery = "/evolutionRules/abstractComponent/maintenanceStateInterface/@";
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, impactQuery);
		
		return impact;
	}

	/**
	 * Names come from the shorter list and each state is read from both files, so interfaces
	 * present in only one file never produce a difference.
	 */
	private Operation compareAttributeInLists (NodeList shorterList, NodeList longerList, File oldFile,
			File newFile) {
		// compareInterfaceAttributes rejects null lists first, so this null return does not reach
		// measureImpact through it.
		if ((shorterList == null) || (longerList == null)) {
			if (shorterList == null)
				System.err.println("[StateOfAInterface] shorterList is null");
			if (longerList == null)
				System.err.println ("[StateOfAInterface] longerList is null");
			System.err.println ("[compareAttributeInLists]Either parameter is null or misplaced");
			return null;
		}

		for (int i = 0; i < shorterList.getLength(); i++) {
			Node n = shorterList.item(i);
			String interfaceName = this.getAttribute(n, "name");
			// The lookup is by name only, whatever the interface's direction.
			String expr = "asset/descendant::externalproperty/contextdependency/interface[@name='" 
					+ interfaceName + "']/@state";
			String oldInterfaceState = XPathHelper.evaluate(expr, oldFile);
			String newInterfaceState = XPathHelper.evaluate(expr, newFile);
			// A state missing in either file is not a change; the first differing state returns
			// MODIFICATION.
			if ((oldInterfaceState != null) && (newInterfaceState != null)) {
				if (!oldInterfaceState.equals (newInterfaceState)) {
					// The operation applied is considered a modification
					return Operation.MODIFICATION;
				}
			}
		}

		return Operation.NOTHING;
	}

	/**
	 * Only NOTHING or MODIFICATION come back; a null list gives NOTHING, which evaluateImpact
	 * reports as INSIGNIFICANT.
	 */
	private Operation compareInterfaceAttributes (NodeList oldList, NodeList newList, File oldFile, File newFile) {
		if ((oldList == null) || (newList == null)) {
			System.err.println ("At least one list is null");
			return Operation.NOTHING;
		}
		Operation op;
		if (oldList.getLength() < newList.getLength()) {
			op = this.compareAttributeInLists (oldList, newList, oldFile, newFile);
		}
		else {
			// With equal lengths the new list supplies the names.
			op = this.compareAttributeInLists (newList, oldList, oldFile, newFile);
		}
		return op;
	}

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
