/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event{
	private boolean cancelled;

	public BlockBreakEvent(Block block, Player player){
		super(Type.BLOCK_BREAK, block, player);
	}

	public Block getBlock(){
		return block;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
