package evberen.impl;

/*
 This class stores the arbitration result of the application of the rules.
 */
public abstract class ResultManager {
	/**
	 * One static slot shared by every subclass and caller. It keeps its value until something
	 * overwrites it.
	 */
	protected static Object result;
	
	/**
	 * result setter. Must be set in classes that extend this, if necessary.
	 * @param res value assigned to result
	 */
	protected static void setFinalResult(Object res) {
		result = res;
	}
	
	/**
	 * @return The result value.
	 */
	public static Object getFinalResult(){
		return result;
	}
}
