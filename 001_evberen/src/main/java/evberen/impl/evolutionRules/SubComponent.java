/*
 * Compares the subcomponent elements of a composite component between two XML metadata files and
 * maps the change to an impact level. measureImpact rejects null paths and missing files, pulls
 * the subcomponent nodes from each file with XPathHelper and reduces each set to a sorted list of
 * numeric ids. It then classifies the difference as an Operation and hands it, with the
 * change-impact file and a query prefix, to the inherited evaluateImpact.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubComponent extends AbstractRule {

	@Override
	public ImpactLevel measureImpact(String oldMetadata, String newMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) return ImpactLevel.ERROR;
		File newMetaFile = new File(newMetadata);
		File oldMetaFile = new File(oldMetadata);
		if ((!newMetaFile.exists()) || (!oldMetaFile.exists())) {
			System.err.println("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		
		
		String expression = "/asset/descendant::implementation/compositecomponent/componentbasedview/subcomponent";
		
		NodeList oldNodeList = XPathHelper.getNodeList(expression, oldMetaFile) ;
		NodeList newNodeList = XPathHelper.getNodeList(expression, newMetaFile) ;
		
		// Sorting makes document order irrelevant: ids 3,1 and 1,3 both become [1, 3] and compare
		// as unchanged.
		List<Integer> oldIDList = convertToSortedList(oldNodeList);
		List<Integer> newIDList = convertToSortedList(newNodeList);
		
		Operation operation = compareIDList(oldIDList, newIDList);
		System.out.println("Operation performed: " + operation.toString());
		String impactQuery = "/evolutionRules/concreteComponent/setOfSubComponents/@";
		ImpactLevel impact = evaluateImpact(changeImpactFile, operation, impactQuery);
		return impact;
	}
	
	/**
	 * Size decides first, so old [1] against new [1, 2] gives ADDITION whatever the ids are; equal
	 * sizes are compared position by position, so [1, 2] against [1, 4] gives MODIFICATION. Null
	 * lists fall through to NOTHING.
	 */
	private Operation compareIDList (List<Integer> oldList, List<Integer> newList){
		if ( oldList == null || newList == null ) {
			System.err.println("There is a null ID list");
		}
		else{
			if (oldList.size() < newList.size()) return Operation.ADDITION;
			if (oldList.size() > newList.size()) return Operation.SUBTRACTION;
			for (int i = 0; i < oldList.size(); i++) {
				Integer oldID = oldList.get(i);
				Integer newID = newList.get(i);
				if (oldID.intValue() != newID.intValue()){
					return Operation.MODIFICATION;
				}
			}
		}
		return Operation.NOTHING;
	}
		
	private List<Integer> convertToSortedList (NodeList nodelist){
		if (nodelist != null ){
			List<Integer> idList = new ArrayList<Integer>();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node =  nodelist.item(i);
				String id = getAttribute(node, "id");
				// A missing or non-numeric id attribute makes Integer.valueOf throw
				// NumberFormatException, which is not caught in this class.
				Integer idInt = Integer.valueOf(id);
				idList.add(idInt);
			}
			Collections.sort(idList);
			return idList;
		}else{
			System.err.println("Nodelist is null");
		}
		return null;
	}
	
	/**
	 * Attribute names match ignoring case and the first match wins; null means the node has no
	 * such attribute.
	 */
	private String getAttribute(Node n , String attName){
		NamedNodeMap nnm = n.getAttributes();
		for (int i=0; i<nnm.getLength(); i++){
			Node aux = nnm.item(i);
			String auxName = aux.getNodeName();
			if (auxName.equalsIgnoreCase(attName)){
				return aux.getNodeValue();
			}
		}
		return null;
	}
}
