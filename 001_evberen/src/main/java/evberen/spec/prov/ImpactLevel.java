/*
 * Impact levels, each with an integer code; eval and qualitative convert between the two, and the
 * codes do not follow declaration order, since NA is 5.
 */
package evberen.spec.prov;

public enum ImpactLevel {
	
	ERROR,
	NA,
	INSIGNIFICANT,
	LOW, 
	MEDIUM, 
	HIGH;  
	
	public int eval() { 
		switch( this ) {
			case ERROR :            return 0;
			case NA :             return 5; 
			case INSIGNIFICANT :    return 1;
			case LOW : 			  return 2; 
			case MEDIUM :          return 3;  
			case HIGH :            return 4;
		}
		return 0;
	}
	
	/**
	 * Any code outside 0 to 5 falls back to ERROR, and qualitative(eval(x)) returns x for every
	 * constant.
	 */
	public static ImpactLevel qualitative(int impactLevel) { 
		switch( impactLevel ) {
		   case 0 : return ERROR;
		   case 5 : return NA;
		   case 1 : return INSIGNIFICANT;
		   case 2 : return LOW; 
		   case 3 : return MEDIUM;
		   case 4 : return HIGH;
		}
		return ERROR;
	}
	
};
