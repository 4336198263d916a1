/*
 * Keeps a component's services in two name-keyed maps, one for provided and one for required
 * services, beside two arrays that list the names of each kind. Each setter and getter touches one
 * field only, so the name arrays are kept as given, nothing checks them against the map keys, and
 * looking up a name that was never set gives null.
 */
package evberen.impl;

import java.util.HashMap;
import java.util.Map;

import evberen.spec.prov.IManager;

/**
 * The component's manager: services are set and looked up by name, the provided ones kept
 * apart from the required ones.
 */
class Manager implements IManager {
	
	private String[] providedInterfaces;
	private String[] requiredInterfaces;
	private Map<String, Object> providedServices = new HashMap<String, Object>();
	private Map<String, Object> requiredServices = new HashMap<String, Object>();
	
	public String[] getProvidedInterfaces(){
		return providedInterfaces;
	}
	
	public void setProvidedInterface(String name, Object service){
		providedServices.put(name, service);
	}
	
	public void setProvidedInterfaces(String[] interfaces){
		providedInterfaces = interfaces;
	}
	
	public String[] getRequiredInterfaces(){
		return requiredInterfaces;
	}
	
	public Object getProvidedInterface(String name){
		return providedServices.get(name);
	}
	
	public void setRequiredInterface(String name, Object service){
		requiredServices.put(name, service);
	}
	
	public void setRequiredInterfaces(String[] interfaces){
		requiredInterfaces = interfaces;
	}
	
	public Object getRequiredInterface(String name){
		return requiredServices.get(name);
	}
}
