package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;
import evberen.spec.prov.Operation;

import java.io.File;

import org.w3c.dom.NodeList;

/* Artifact ---> I cannot distinguish different actions between a component and its artifact,
 * that's why I am not considering any different action in this part of the prototype.
 * If some of these attributes is changed, the client should be aware of it.
 * Even though, the operation analyzed here is more related to a operation inside a component's artifact
 * 
 *  Interface of source code ---> should be implemented in the future
 *  
 *  Dependency of libraries ---> operation on artifactdependency subelement
 */

public class ExternalLibrary extends AbstractRule {

	//TODO review the concept of the class ArtifactDependency!

	public ExternalLibrary () {
		
	}
	
	/**
	 * There is no null check on the paths; a null path makes the File constructor throw
	 * NullPointerException.
	 */
	public ImpactLevel measureImpact (String oldMetadata, String newMetadata, String changeImpactFile) {
		
		File newMetaFile = new File (newMetadata);
		File oldMetaFile = new File(oldMetadata);
		
		if (!newMetaFile.exists() || !oldMetaFile.exists()) {
			System.err.println ("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}
		
		String expression = "/asset/descendant::implementation/descendant::artifact[type='java']"; 
		NodeList oldList = XPathHelper.getNodeList (expression, oldMetaFile);
		NodeList newList = XPathHelper.getNodeList (expression, newMetaFile);
		
		Operation operation = compare (oldList, newList);
		
		/* Analyzing if the attribute dependency type have changed */
		if (operation == Operation.NOTHING) {
			/*TODO judge if executing a XQuery command is faster than using Element objects */
			expression = "/asset/descendant::implementation/descendant::artifact/artifactdependency/@dependencyType";
			// Equal artifact lists get one more check on the dependency type; a differing value
			// turns NOTHING into MODIFICATION, while any other result of the list comparison is
			// kept.
			String oldValue = XPathHelper.evaluate(expression, oldMetaFile);
			String newValue = XPathHelper.evaluate(expression, newMetaFile);
			if (!oldValue.equals(newValue)) {
				operation = Operation.MODIFICATION; 
			}
		}
		
		System.out.println ("Operation performed: "+operation.toString());
		
		/* Returning the impact according to the operation performed */
		String impactQuery = "/evolutionRules/concreteComponent/setOfExternalTools/@";
		// The operation selects an attribute of setOfExternalTools in the rules file.
		ImpactLevel impact = this.evaluateImpact(changeImpactFile, operation, impactQuery);
		return impact;
	}
}
