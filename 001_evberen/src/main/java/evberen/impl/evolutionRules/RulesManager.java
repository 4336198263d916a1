/*
 * Keeps the highest impact reported so far: each added level's eval() score becomes the shared
 * final result when none exists yet or when it beats the stored score.
 */
package evberen.impl.evolutionRules;

import evberen.impl.ResultManager;
import evberen.spec.prov.ImpactLevel;

public class RulesManager extends ResultManager {

	public static void addImpact (ImpactLevel impact) {
		if (impact == null) return;
		Integer res = (Integer)getFinalResult(); 
		System.out.println ("Impact level: "+impact.toString());
		if (res == null) {
			res = new Integer (impact.eval());  
			setFinalResult(res);
		}
		else {
			int current = res.intValue();
		    if (impact.eval() > current) {
				res = new Integer (impact.eval());
				setFinalResult(res);
			}
		}
	}	
}
