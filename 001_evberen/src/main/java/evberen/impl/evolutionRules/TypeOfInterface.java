/*
 * Rates changes to the provided or required interfaces of an abstract component. measureImpact
 * selects the interface elements whose direction equals the given type in both metadata files and
 * lets the inherited compare classify the difference. For MODIFICATION or NOTHING, a second pass
 * checks whether any old interface now names a different related asset, and the resulting
 * Operation goes to evaluateImpact with a query prefix chosen by the type.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypeOfInterface extends AbstractRule {

	@Override
	public ImpactLevel measureImpact(String newMetadata, String oldMetadata, String changeImpactFile, String typeOfInterface) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)|| (typeOfInterface == null)) return ImpactLevel.ERROR;
		File newMetaFile = new File(newMetadata);
		File oldMetaFile = new File(oldMetadata);
		if ((! newMetaFile.exists()) || (! oldMetaFile.exists())) {
			System.err.println("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}

		String expression= 	"/asset/descendant::abstractcomponent/externalproperty/contextdependency" + 
							"/interface[@direction=" +
							toXPathLiteral(typeOfInterface) + "]";
		NodeList nodelistNew = XPathHelper.getNodeList (expression, newMetaFile);
		NodeList nodelistOld = XPathHelper.getNodeList (expression, oldMetaFile);
		
		Operation operation = compare(nodelistOld, nodelistNew);
		
		String expr;
		// Only "provided" or "required", in any letter case, choose a rule prefix; any other value
		// returns ERROR, after both queries have already run.
		if (typeOfInterface.equalsIgnoreCase("provided")){
			expr  = "/evolutionRules/abstractComponent/typeOfProvidedInterface/@";
		} else if (typeOfInterface.equalsIgnoreCase("required")){
			expr  = "/evolutionRules/abstractComponent/typeOfRequiredInterface/@";
		} else {
			System.err.println("The parameter 'typeOfInterface' is wrong");
			return ImpactLevel.ERROR;
		}
		ImpactLevel impact;
		// Additions and subtractions pass through unchanged; the other two results are replaced by
		// the related-asset check, so NOTHING can become MODIFICATION and a MODIFICATION with
		// identical related assets becomes NOTHING.
		if ((operation == Operation.MODIFICATION) || (operation == Operation.NOTHING)){
			Operation detailedOp = compareInterfaceAttributes (nodelistOld, nodelistNew, oldMetaFile, newMetaFile);
			System.out.println("Operation performed: " + detailedOp.toString());
			impact = evaluateImpact(changeImpactFile, detailedOp, expr);
		}else{
			System.out.println("Operation performed: " + operation.toString());
			impact = evaluateImpact(changeImpactFile, operation, expr);
		}
		return impact;
	}
	
	/**
	 * Looks up each old interface by name in both files and returns MODIFICATION at the first one
	 * whose relatedasset name differs; unnamed interfaces and null lookups are skipped, and null
	 * lists count as NOTHING.
	 */
	private Operation compareInterfaceAttributes (NodeList nodelistOld, NodeList nodelistNew, File oldFile, File newFile){
		if (	(nodelistOld==null)||(nodelistNew==null)){
			System.err.println("At least one list is null");
			return Operation.NOTHING;
		} else {
			for (int i = 0; i < nodelistOld.getLength(); i++) {
				Node oldNode = nodelistOld.item(i);
				String oldInterfaceName = getAttribute(oldNode, "name");
				if (oldInterfaceName != null) {
					String expr = "asset/descendant::externalproperty/contextdependency/interface[@name=" + toXPathLiteral(oldInterfaceName) + "]/relatedasset/@name";
					String oldInterfaceType = XPathHelper.evaluate(expr, oldFile);
					String newInterfaceType = XPathHelper.evaluate(expr, newFile);
					if ((oldInterfaceType != null) && (newInterfaceType != null)) {
						if (!oldInterfaceType.equals (newInterfaceType)) { /* the related asset of the interface changed */
							return Operation.MODIFICATION;
						}
					}
				}
			}
		}
		return Operation.NOTHING;
	}
	
	/* Quotes a value as an XPath string literal, so quotes inside it cannot change the query */
	private static String toXPathLiteral(String value){
		// Example: a'b"c holds both quote kinds and becomes concat('a',"'",'b"c'), with each
		// single quote split out as its own double-quoted piece.
		if (value.indexOf('\'') < 0) return "'" + value + "'";
		if (value.indexOf('"') < 0) return "\"" + value + "\"";
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}
	
	/**
	 * Returns the value of the first attribute whose name matches ignoring case, or null.
	 */
	protected String getAttribute(Node n,String attName){
		NamedNodeMap nnm = n.getAttributes();
		for(int i=0;i<nnm.getLength();++i)
	    {
			Node aux = nnm.item(i);
			String auxName = aux.getNodeName();
			if (auxName.equalsIgnoreCase(attName)){
				return aux.getNodeValue();
			}
	    }
		return null;
	}
	
}
