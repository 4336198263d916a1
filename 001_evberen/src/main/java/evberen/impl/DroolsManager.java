package evberen.impl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.WorkingMemory;
import org.drools.compiler.PackageBuilder;

/**
 * This class is responsible for handling the Drools process
 */
class DroolsManager {
	
	/**
	 * Static, so every DroolsManager instance shares one working memory, and a successful
	 * setRulesFile on any instance replaces it for all of them.
	 */
	private static WorkingMemory workingMemory;
	
	protected WorkingMemory getWorkingMemory(){
		return workingMemory;
	}
	
	/**
	 * This method is used to define which rules will be fired
	 * @param rulesFilePath String representing the path of the rules file
	 * @return boolean showing if the rules file were successfully defined.
	 */
	protected boolean setRulesFile(String rulesFilePath){
		// A failure to read or compile the rules file is caught and returned as false, and the
		// working memory already in place is kept.
		if(rulesFilePath != null){
			try {
				RuleBase ruleBase = readRule(rulesFilePath);
				if(ruleBase != null){
					System.out.println("Rules " + rulesFilePath + " were successfully defined");
					// Each successful load gets a new working memory, so facts asserted under
					// earlier rules are not carried over.
					WorkingMemory workMem = ruleBase.newWorkingMemory();
					setWorkingMemory(workMem);
					return true;
				}else{
					System.err.println("Rulebase is null");
					return false;
				}
			}catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}else{
			System.err.println("The path of the rules file is null");
			return false;
		}
	}
	
	/**
	 * Fires the rules members of the rulesFile
	 * @return The result of the fired rules
	 */
	protected Object fireRules(){
		WorkingMemory wm = getWorkingMemory();
		if(wm != null){
			// The result is read from the static ResultManager slot that the rules fill. It is
			// cleared first, so no value from an earlier run is returned if no rule sets a new one.
			ResultManager.setFinalResult(null);
			wm.fireAllRules();
			Object result = ResultManager.getFinalResult();
			return result;
		}
		// Null when no rules file has been loaded yet.
		return null;
	}
	
	/**
	 * This method adds the fact to the memory so that the Drools engine can process it
	 * @param fact
	 * @return Returns true if the insertion was ok or false otherwise.
	 */
	protected boolean assertFact(Object fact)
	{
		WorkingMemory wm = getWorkingMemory();
		if(fact != null && wm != null)
		{
			wm.assertObject(fact);
			return true;
		}else{
			System.err.println("Either fact is null or the working memory has not been defined");
			return false;
		}
	}
	
	/**
	 * Edits the path of the rules file.
	 * @param rules path of the rules file
	 * @return the part of the path starting at the last slash
	 */
	private static String editRule(String rules){
		if(rules != null){
			int lastSlash = rules.lastIndexOf("/");
			if(lastSlash >= 0){
				// The slash is kept: "rules/a.drl" gives "/a.drl", and "a.drl" with no slash also
				// gives "/a.drl".
				String res = rules.substring(lastSlash, rules.length());
				System.out.println("rules edited :" + res );
				return res;
			}else{
				return "/" + rules;
			}
		}else{
			System.err.println("Rules file is null");
			return null;
		}
	}
	
	/**
	 * This method reads the rules (with extension drl)
	 * @param rules
	 * @return The rulebase
	 */
	private static RuleBase readRule(String rules) throws Exception{
		 if (rules != null) {
			 // The path is opened as a file on the file system, not looked up on the classpath.
			 InputStream in = new FileInputStream(rules);
			 if(in != null){
				 Reader source = new InputStreamReader(in);
				 PackageBuilder builder = new PackageBuilder(); 
				 try {
					 builder.addPackageFromDrl(source);  
				 } finally {
					 in.close();
				 }
				 org.drools.rule.Package pkg = builder.getPackage(); 
				 RuleBase ruleBase = RuleBaseFactory.newRuleBase();
				 ruleBase.addPackage(pkg);
				 return ruleBase;
			 }else {
				return null;
			}
		 }else{
			 System.err.println("Resource is null");
			 return null;
		 }
	}
	
	/**
	 * workingMemory setter.
	 * @param workingMemory value to be assigned to workingMemory
	 */
	protected static void setWorkingMemory(WorkingMemory workingMemory) {
		DroolsManager.workingMemory = workingMemory;
	}	
}
