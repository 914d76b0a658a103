/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockDamageEvent extends Event{
	public BlockDamageEvent(Block block, Player player){
		super(Type.BLOCK_DAMAGE, block, player);
	}

	public Block getBlock(){
		return block;
	}
}
