/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A named world that remembers the kind of each block set in it; every other block is AIR.
 */
public class World{
	private final String name;
	private final Map<List<Integer>,Material> blocks = new HashMap<List<Integer>,Material>();

	public World(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public Block getBlockAt(int x, int y, int z){
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z){
		return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	public void setType(int x, int y, int z, Material type){
		blocks.put(List.of(x, y, z), type);
	}
}
