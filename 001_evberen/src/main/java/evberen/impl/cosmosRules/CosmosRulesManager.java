package evberen.impl.cosmosRules;

import evberen.impl.ResultManager;

public class CosmosRulesManager extends ResultManager {
	
	
	/**
	 * This method must be called to pass along the result of the rules.
	 * If one of the calls to this method passes false as the result, it
	 * will be assigned to the arbiter result.
	 * @param res
	 */
	public static void saveResult(boolean res){
		// This is a logical AND across calls. The first call stores res, and later calls can only
		// turn true into false. For example, true, true, false, true ends as false.
		Boolean isCosmos = (Boolean) getFinalResult();
		if(isCosmos != null){
			if(isCosmos.booleanValue() && !res){
				isCosmos = new Boolean(false);
				setFinalResult(isCosmos);
			}
			//if it's true and the result is false, the result is false
			//if it's false it will stay false
			//if it's true and the result is true, it stays true
		}else{
			isCosmos = new Boolean(res);
			setFinalResult(isCosmos);
		}
	}
	
}
