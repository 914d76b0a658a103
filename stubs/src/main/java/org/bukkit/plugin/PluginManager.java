/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands each fired event to the listeners registered for its type, in the order they came.
 */
public class PluginManager{
	private final Map<Event.Type,List<Listener>> listeners = new EnumMap<Event.Type,List<Listener>>(Event.Type.class);

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin){
		listeners.computeIfAbsent(type, t -> new ArrayList<Listener>()).add(listener);
	}

	public void callEvent(Event event){
		for(Listener listener : listeners.getOrDefault(event.getType(), List.of())){
			switch(event.getType()){
				case BLOCK_DAMAGE -> ((BlockListener)listener).onBlockDamage((BlockDamageEvent)event);
				case BLOCK_BREAK -> ((BlockListener)listener).onBlockBreak((BlockBreakEvent)event);
				case PLAYER_INTERACT -> ((PlayerListener)listener).onPlayerInteract((PlayerInteractEvent)event);
			}
		}
	}
}
