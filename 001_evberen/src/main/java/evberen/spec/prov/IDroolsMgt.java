/*
 * Contract with one method, fireRules, which takes a file name and an array of objects and returns
 * a single Object.
 */
package evberen.spec.prov;

public interface IDroolsMgt {
	
	public Object fireRules( String fileName, Object[] objList );

}
