/*
 * Teleports a player who clicks a registered sign to the location of the portal that sign names.
 * onPlayerInteract first uses isSign, then checks that the sign is registered and that the
 * player's name is in neither plugin unregister list (using search for a case-insensitive match).
 * Only then does it check permission, look up the sign's portal and resolve its destination.
 */
package net.fenvitro.src;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class TeleportListener extends PlayerListener{
	
	private Plugin plugin;
	
	public TeleportListener(Plugin plugin){
		this.plugin = plugin;
	}

	/**
	 * Walks every entry and compares names ignoring case, so "Steve" matches "steve"; a true
	 * result makes onPlayerInteract ignore the click.
	 */
	private boolean search(String name){
		Iterator<Entry> i = plugin.multiunregisters.iterator();
		while(i.hasNext()){
			Entry entry = i.next();
			if(entry.getName().equalsIgnoreCase(name)) return true;
		}
		return false;		
	}
	
	@Override
	public void onPlayerInteract(PlayerInteractEvent event){
		Block block = event.getClickedBlock();
		Player player = event.getPlayer();
		String pName = player.getName();
		// Clicks on air give a null block, which isSign rejects here.
		if(!isSign(block)) return;
		if(!plugin.isSignRegistered(block.getLocation())){
			return;
		}else if(plugin.unregisters.contains(pName)){
			return;
		}else if(plugin.multiunregisters.contains(pName)){
			return;
		}else if(search(pName)){
			return;
		}else if(!player.hasPermission("fenvitro.use")){
			player.sendMessage(ChatColor.RED + "You do not have permission to use signports.");
		}else{
			// everything is matching, the sign is registered and player has permission(s)
			// it's time to teleport ;D	
			Location loc = block.getLocation();
			FenviTro port = plugin.getFenviTroAt(loc);
			Portal portal = plugin.getPortal(port.getPortalName());
			// A sign can name a portal that getPortal cannot find; the player is warned instead of
			// teleported.
			if(portal == null){
				player.sendMessage(ChatColor.RED + "[FenviTro] - this FenviTro is broken. contact an admin!");
				return;
			}
			Location toLoc = portal.getLocation().toLocation();
			// The stored location can resolve to no world, and teleporting there is skipped.
			if(toLoc.getWorld() == null){
				player.sendMessage(ChatColor.RED + "[FenviTro] - this FenviTro is broken. contact an admin!");
				return;
			}
			player.teleport(toLoc);
			player.sendMessage(ChatColor.YELLOW + "[FenviTro] - you teleported through portal " + ChatColor.GOLD + portal.getName());
		}		
	}
	
	/**
	 * Returns true only for wall signs and sign posts; null returns false.
	 */
	private boolean isSign(Block block){
		if(block == null){
			return false;
		}else if(block.getType() != Material.WALL_SIGN && block.getType() != Material.SIGN_POST){
			return false;
		}
		return true;
	}
	
}
