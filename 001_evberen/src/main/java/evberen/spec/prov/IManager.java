/*
 * Declares access to two name-keyed groups of service objects, provided and required, each with a
 * name-list getter and setter plus per-name get and set.
 */
package evberen.spec.prov;

public interface IManager {
	
	public String[] getProvidedInterfaces();
	public void setProvidedInterface(String name, Object service);
	public void setProvidedInterfaces(String[] interfaces);
	
	public String[] getRequiredInterfaces();
	public Object getProvidedInterface(String name);
	public void setRequiredInterface(String name, Object service);
	public void setRequiredInterfaces(String[] interfaces);
	public Object getRequiredInterface(String name);
}
