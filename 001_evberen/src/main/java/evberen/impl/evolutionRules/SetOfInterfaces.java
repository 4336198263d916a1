package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetOfInterfaces extends AbstractRule {

	public SetOfInterfaces () {
		
	}
	
	public ImpactLevel measureImpact(String oldMetadata, String newMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) { 
			return ImpactLevel.ERROR;
		}
		
		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);

		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		/* Getting the list of interfaces required 
		 */

		String expression = "/asset/descendant::abstractcomponent/externalproperty/contextdependency/interface";
		NodeList nodelistNew = XPathHelper.getNodeList(expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList(expression, oldMetaFile);
		
		Operation operation = this.compare(nodelistOld, nodelistNew);
		ImpactLevel impact;
		boolean brokeRules = false;
		
		// Only SUBTRACTION triggers the state check. When the new list is null,
		// getRemovedInterfaces returns null and checkInterfaceState treats that as no broken rule.
		if (operation == Operation.SUBTRACTION) {
			List<String> removedInterfaces = this.getRemovedInterfaces (nodelistOld, nodelistNew);
			// assuming the attribute will always exist inside the file
			brokeRules = checkInterfaceState (removedInterfaces, oldMetaFile);
		}
		
		System.out.println ("Operation performed: "+ operation.toString());
		
		String expr = "/evolutionRules/abstractComponent/setOfInterfaces/@";
		
		// A removed required interface that was not deprecated gives NA instead of the rules
		// file's value.
		if (!brokeRules) 
			impact = this.evaluateImpact(changeImpactFile, operation, expr);
		else impact = ImpactLevel.NA;
		
		return impact;
	}
	
	/**
	 * Return true if there is some 'required' interface which state is not
	 * deprecated.
	 * The goal behind this is to ensure the maintenance of the software
	 * as a whole, since deleting 'normal interfaces' of components can
	 * cause different problems on the entire software,  where the impacts
	 * cannot be predicted. Even though, it doesn't mean that the analyzed
	 * interfaces cannot be removed during the evolution, it doesn't mean
	 * that its removal should be analyzed with more care.
	 * 
	 * @param removedInterfaces
	 * @param oldMetadata
	 */
	private boolean checkInterfaceState (List<String> removedInterfaces, File oldMetadata) {
		// Null inputs count as no broken rule.
		if ((removedInterfaces == null) || (oldMetadata == null)) {
			return false;
		}
		for (int i = 0; i < removedInterfaces.size(); i++) {
			String interfaceName = removedInterfaces.get(i);
			// Only interfaces whose direction is required are checked. The name is placed between
			// single quotes, so it must not contain one itself.
			String expr = "asset/descendant::externalproperty/contextdependency/interface[@name='" 
					+ interfaceName + "' and @direction='required']/@state";
			/* TODO: verify if changing the return type of evaluate method is better ? */
		String state = XPathHelper.evaluate(expr, oldMetadata);
		// An empty state and "deprecated" in any case are accepted; any other state returns true
		// at the first such interface.
		if (!state.equalsIgnoreCase ("deprecated") && (!state.equals (""))) return true;
		}
		return false;
	}

	// The values of the name attribute can't be repeated among the elements
	/**
	 * Returns a list of names of the deleted interfaces
	 * It assumes that every interface has a 'name' attribute that combined
	 * with the corresponding value respects the following properties:
	 *  1 - The name of the interface can not be repeated;
	 *  2 - A named interface is distinct to another that bears the
	 *  same name, but a different direction.
	 *  
	 * @param oldList correspond to a NodeList which contains the former
	 * metadata of a requires or a provided interface.
	 * @param newList correspond to a NodeList which contains the new
	 * metadata of a requires or provided interface
	 * 
	 * @return a List containing the name of the deleted interfaces.
	 */
	private List<String> getRemovedInterfaces (NodeList oldList, NodeList newList) {
		if ((oldList == null) || (newList == null)) {
			System.err.println ("[getRemovedInterfaces] Some parameter is null");
			return null;
		}
		
		List<String> removedInterfaces = new ArrayList<String>();
		// Interfaces are matched by the value of the name attribute alone, compared exactly and
		// case-sensitively; only the attribute's own name is found ignoring case.
		for (int i = 0; i < oldList.getLength(); i++) {
		      Node n = oldList.item(i);
		      String interfaceOldName = this.getAttribute(n, "name");
		      boolean found = false;
		      
		      for (int j = 0; j < newList.getLength(); j++) {  
		    	  Node nnew = newList.item(j);
		    	  String interfaceNewName = this.getAttribute (nnew, "name");
		    	  /* As the name has to be different in each element we don't have to check
		    	   * for repetition
		    	   */
		    	   if (interfaceOldName.equals (interfaceNewName)) {
		    		   found = true; 
		    	   }
		      }
		      
		      // Each unmatched old element adds its name, so a name repeated in the old list
		      // appears once per occurrence.
		      if (!found) removedInterfaces.add (interfaceOldName);
		}
		/* Adding the names to a list and it were not found in the newMetadata
		   it means this interface has been removed
		   */
		return removedInterfaces;
	}
	
	/**
	 * Returns the first attribute whose name matches ignoring case, or null if none does.
	 */
	private String getAttribute (Node n, String attName) {
		NamedNodeMap nnm = n.getAttributes();
		
		for (int i = 0; i < nnm.getLength(); i++) { 
			Node aux = nnm.item(i);
			String auxName = aux.getNodeName();
			if (auxName.equalsIgnoreCase(attName)) {
				return aux.getNodeValue();
			}
		}
		
		return null;
	}
}
