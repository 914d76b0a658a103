/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event.block;

import org.bukkit.event.Listener;

public class BlockListener implements Listener{
	public void onBlockDamage(BlockDamageEvent event){
	}

	public void onBlockBreak(BlockBreakEvent event){
	}
}
