/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.event;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Every event here is a player acting on a block.
 */
public abstract class Event{
	public enum Type{
		BLOCK_DAMAGE, BLOCK_BREAK, PLAYER_INTERACT
	}

	public enum Priority{
		Normal
	}

	private final Type type;
	protected final Block block;
	private final Player player;

	protected Event(Type type, Block block, Player player){
		this.type = type;
		this.block = block;
		this.player = player;
	}

	public Type getType(){
		return type;
	}

	public Player getPlayer(){
		return player;
	}
}
