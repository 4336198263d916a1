package evberen.impl;

import evberen.spec.prov.IDroolsMgt;

/*
 * This class creates instances of the DroolsManager.
 */
class Facade implements IDroolsMgt {
	
	/**
	 * A null manager means setup failed. The fact is reported and skipped, and the caller goes on.
	 */
	private boolean assertFact(DroolsManager droolsManager, Object fact) {
		if(droolsManager == null){
			System.err.println("You must setup the rules first");
			return false;
		}
		boolean result = droolsManager.assertFact(fact);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see evberen.spec.prov.IDroolsMgt#fireRules(java.lang.String, java.lang.Object[])
	 */
	public Object fireRules(String rulesFile, Object[] facts){
		if(rulesFile != null){
			// A rules file that can't be read or compiled gives no manager, so nothing is fired.
			DroolsManager droolsManager = setupRules(rulesFile);
			if(droolsManager != null){
				if(facts != null){
					// A false return for a null fact is ignored, and the remaining facts are still
					// asserted.
					for(int i = 0; i < facts.length; i++){
						assertFact(droolsManager,facts[i]);
					}
				}
				Object result = droolsManager.fireRules();
				return result;
			}else{
				System.err.println("Rules are not fired. You must setup the rules before fire them.");
				return null;
			}
		}else return null;
	}
	
	private DroolsManager setupRules(String rulesFile) {
		if(rulesFile != null){
			DroolsManager dm = new DroolsManager();
			if(dm.setRulesFile(rulesFile)){
				return dm;
			}
			return null;
		}else{
			System.err.println("Rules File is null");
			return null;
		}
	}
}
