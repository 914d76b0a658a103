/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T>{
	private final T provider;

	public RegisteredServiceProvider(T provider){
		this.provider = provider;
	}

	public T getProvider(){
		return provider;
	}
}
