package evberen.impl;

import evberen.spec.prov.IManager;

/**
 * The component's start: it creates the manager and registers the rules engine as its one
 * provided interface.
 */
public class ComponentFactory {
	
	public static IManager createInstance(){
		IManager manager = new Manager();
		manager.setProvidedInterfaces(new String[]{"IDroolsMgt"});
		manager.setProvidedInterface("IDroolsMgt", new Facade());
		return manager;
	}
}
