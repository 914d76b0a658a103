/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event;

public interface Listener{
}
