package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The main goal of this class is to provide methods thah will be useful for all 
 * components linked to the heuristic to evaluate evolution operations
 * performed in software components.
 */
abstract class AbstractRule {

	/**
	 * Measures the impact between two metadata files; each measure declares which comes first.
	 * A measure that does not take this form gives ERROR.
	 */
	public ImpactLevel measureImpact (String firstMetadata, String secondMetadata, String changeImpactFile) {
		return ImpactLevel.ERROR;
	}

	/**
	 * The same, for one type of interface ("provided" or "required").
	 */
	public ImpactLevel measureImpact (String firstMetadata, String secondMetadata, String changeImpactFile, String typeOfInterface) {
		return ImpactLevel.ERROR;
	}

	/**
	 * Evaluates the impact of an evolution operation.
	 */
	public ImpactLevel evaluateImpact (String changeImpactFile, Operation operation, String expr) {
		  // Any null argument yields ERROR before the rules file is touched.
		  if ((changeImpactFile == null) || (operation == null) || (expr == null)) {
			  System.err.println(" Some parameter is null");
			  return ImpactLevel.ERROR;
		  }
		  
		  File impactFile = new File (changeImpactFile);
		  // A missing rules file also yields ERROR rather than failing later in the lookup.
		  if (!impactFile.exists()) {
			  System.err.println(" Some parameter is null");
			  return ImpactLevel.ERROR;
		  }
		  
		  Operation op = operation;
		  // NOTHING is answered without reading the rules file.
		  if (op == Operation.NOTHING) return ImpactLevel.INSIGNIFICANT; //Nothing has changed
		  
		  String opMethod = op.toString().toLowerCase();
		  // expr is expected to end in "@", so the lowercased operation text becomes the attribute
		  // name; an operation printing as ADDITION turns ".../qosContract/@" into
		  // ".../qosContract/@addition".
		  expr += opMethod;
		  String impactStr = XPathHelper.evaluate(expr, impactFile);
		  if (impactStr != null) {
		     ImpactLevel level = valueOf (impactStr);
		     return level;
		  } 
		  else {
			  // A lookup that yields no value falls back to INSIGNIFICANT, not ERROR.
			  System.err.println ("The value resulted was null");
			  return ImpactLevel.INSIGNIFICANT;
		  }
	  }
	  
	/**
	 * Returns the operation performed between two lists of elements.
	 * The result is either NOTHING, ADDITION, SUBTRACTION or MODIFICATION.
	 * 
	 * @param oldList
	 * @param newList
	 * 
	 */
	protected Operation compare (NodeList oldList, NodeList newList) {
		
		// NULL CASES
		if ((oldList == null) && (newList == null)) { 
			return Operation.NOTHING;
		}
		// A null list counts as absent, so a null old list with any new list, even an empty one,
		// is ADDITION.
		if (oldList == null) {
			return Operation.ADDITION;
		}
		if (newList == null) {
			return Operation.SUBTRACTION;
		}
		
		
		/** GENERAL CASES */
		if (oldList.getLength() < newList.getLength()) {
			// Only the counts decide here; adding one element and removing another keeps the
			// counts equal and falls through to the content checks.
			return Operation.ADDITION;
		}
		if (oldList.getLength() > newList.getLength()) {
			return Operation.SUBTRACTION;
		}
		
		/*
		 * 	As a NodeList represents a set of XML tags, we will check
		 * 	them altogether.
		 */
		boolean equalContent = compareTextContent (oldList, newList);
		boolean equalAtts = compareAttributes (oldList, newList);
		
		// Text is compared pair by pair in list order, so the same elements in another order can
		// report MODIFICATION.
		if (equalAtts && equalContent) { 
			return Operation.NOTHING;
		}
		
		return Operation.MODIFICATION;
	}
	  
	/**
	 * Compares the content of two nodes. 
	 * 
	 * Returns TRUE if the contents of the nodes are the same
	 */
	protected boolean compareTextContent (NodeList oldList, NodeList newList) {
		/* TODO verify if returning false or true here makes sense*/
		if ((oldList == null) || (newList == null) || (oldList.getLength() != newList.getLength())) {
			System.err.println (" Some list is null or they don't have the same length");
			return false; // they differ
		}
		// getTextContent includes the text of all descendants, so a change anywhere inside an
		// element counts.
		for (int i = 0; i < oldList.getLength(); i++) {  // lengths of the lists are the same
		      Node nold = oldList.item(i);
		      Node nnew = newList.item(i);
		      String oldText = nold.getTextContent();
		      String newText = nnew.getTextContent();
		      if (!oldText.equals(newText)) {
		    	  return false; //they differ
		      }
		}
		// they were the same because the loop was not interrupted
		return true; 
	}
	
	/**
	 * Compare the attributes of two lists of elements.
	 * Both lists are expected to have the same number of elements.
	 * 
	 * Returns TRUE if there are not changes in the attributes.
	 * 
	 * @param oldList
	 * @param newList
	 */
	protected boolean compareAttributes (NodeList oldList, NodeList newList) {
		/*TODO verify this return on a true/false basis*/
		if ((oldList == null) || (newList == null) || oldList.getLength() != newList.getLength()) return false;
		for (int j = 0; j < newList.getLength(); j++) {
			Node nold = oldList.item(j);
			Node nnew = newList.item(j);
			
			NamedNodeMap nnmold = nold.getAttributes();
			NamedNodeMap nnmnew = nnew.getAttributes();
			// Each old attribute is looked up by name in the new element; only a same-named
			// attribute with another value is a change, so an attribute added or dropped on its
			// own leaves the result true.
			for (int k = 0; k < nnmold.getLength(); k++) {
				Node attOld = nnmold.item(k);
				String nameOld = attOld.getNodeName();
				String valueOld = attOld.getNodeValue();
				
				for (int l = 0; l < nnmnew.getLength(); l++) {
					Node attNew = nnmnew.item(l);
					String nameNew = attNew.getNodeName();
					String valueNew = attNew.getNodeValue();
					
					// Attributes with a null name or value are skipped.
					if ((nameOld != null) && (valueOld != null) 
					&& (nameNew != null) && (valueNew != null)) {
						if (nameNew.equals(nameOld)) {
							if (!valueNew.equals(valueOld))
								return false;  // in case of different items, that remained the same... different values
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Return the Impact Level based on the result string
	 * @param str
	 */
	public ImpactLevel valueOf (String str) {
		if (str != null) {
			// Matching ignores case; the literal "nothing" maps to INSIGNIFICANT, any other
			// unknown text to ERROR, and a null input to null.
			if (str.equalsIgnoreCase("nothing")) return ImpactLevel.INSIGNIFICANT;
			if (str.equalsIgnoreCase(ImpactLevel.HIGH.toString())) return ImpactLevel.HIGH;
			if (str.equalsIgnoreCase(ImpactLevel.MEDIUM.toString())) return ImpactLevel.MEDIUM;
			if (str.equalsIgnoreCase(ImpactLevel.LOW.toString())) return ImpactLevel.LOW;
			if (str.equalsIgnoreCase("na")) return ImpactLevel.NA;
			return ImpactLevel.ERROR;
		}
		return null;
	}
}
