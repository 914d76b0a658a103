/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager{
	private final Map<Class<?>,Object> providers = new HashMap<Class<?>,Object>();

	public <T> void register(Class<T> service, T provider){
		providers.put(service, provider);
	}

	/**
	 * Returns null when no provider of that class was registered.
	 */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service){
		T provider = service.cast(providers.get(service));
		return provider == null ? null : new RegisteredServiceProvider<T>(provider);
	}
}
