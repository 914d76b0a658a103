/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener{
	public void onPlayerInteract(PlayerInteractEvent event){
	}
}
