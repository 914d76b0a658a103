/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit;

public enum Material{
	AIR, STONE, WALL_SIGN, SIGN_POST
}
