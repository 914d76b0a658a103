/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerInteractEvent extends Event{
	public PlayerInteractEvent(Block block, Player player){
		super(Type.PLAYER_INTERACT, block, player);
	}

	public Block getClickedBlock(){
		return block;
	}
}
