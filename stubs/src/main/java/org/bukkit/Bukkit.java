/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit;

/**
 * Answers from the server that was started last.
 */
public final class Bukkit{
	private static Server server;

	public static void setServer(Server server){
		Bukkit.server = server;
	}

	/**
	 * Returns null when no world of that name is loaded.
	 */
	public static World getWorld(String name){
		return server.getWorld(name);
	}
}
