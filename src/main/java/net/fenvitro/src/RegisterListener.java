/*
 * Completes the sign commands started in Plugin. A left click on a block (block damage) is checked
 * against the player's pending modes in the order single register, multi register, single
 * unregister, multi unregister, and only the first active mode acts. Single modes end after one
 * successful sign, while multi modes keep going until /done removes them. Breaking a registered
 * sign is cancelled.
 */
package net.fenvitro.src;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockListener;

public class RegisterListener extends BlockListener{
	private Plugin plugin;
	
	public RegisterListener(Plugin plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Case-insensitive match on the player name, as in Plugin's own search; null when the player
	 * is not multi-unregistering.
	 */
	private Entry search(String name){
		for(Entry entry : plugin.multiunregisters){
			if(entry.getName().equalsIgnoreCase(name)){
				return entry;
			}
		}
		
		return null;
	}
	
	public void onBlockDamage(BlockDamageEvent event){
		Block block = event.getBlock();
		Player player = event.getPlayer();
		
		String player_name = player.getName();

		Location block_loc = block.getLocation();
		
		// Pending modes are read by exact player name, while the multi-unregister lookup ignores
		// case.
		boolean register = plugin.registers.containsKey(player_name);
		boolean unregister = plugin.unregisters.contains(player_name);
		
		boolean multiregister = plugin.multiregisters.containsKey(player_name);
		Entry multiunregister = search(player_name);
		
		if(register){
			if(isSign(block)){
				if(!plugin.isSignRegistered(block_loc)){
					// Binds the clicked block to the portal name saved by the register command; on
					// an error the mode stays, so the player can click again.
					plugin.addFenviTro(new FenviTro(plugin.registers.get(player_name), new PortalLocation(block_loc)));
					plugin.registers.remove(player_name);
					player.sendMessage(ChatColor.YELLOW + "Sign registered!");
				}else{
					player.sendMessage(ChatColor.RED + "Sign is already registered!");
				}
			}else{
				player.sendMessage(ChatColor.RED + "You must left click a sign!");
			}
		}else if(multiregister){
			if(isSign(block)){
				if(!plugin.isSignRegistered(block_loc)){
					plugin.addFenviTro(new FenviTro(plugin.multiregisters.get(player_name).getName(), new PortalLocation(block_loc)));
					// Counts this sign toward the total that /done reports.
					plugin.multiregisters.get(player_name).add();
					player.sendMessage(ChatColor.YELLOW + "Sign registered!");
				}else{
					player.sendMessage(ChatColor.RED + "Sign is already registered!");
				}
			}else{
				player.sendMessage(ChatColor.RED + "You must left click a sign!");
			}
		}else if(unregister){
			if(isSign(block)){
				if(plugin.isSignRegistered(block_loc)){
					plugin.removeFenviTro(block_loc);
					plugin.unregisters.remove(player_name);
					player.sendMessage(ChatColor.YELLOW + "Sign unregistered!");
				}else{
					player.sendMessage(ChatColor.RED + "Sign is not registered!");
				}
			}else{
				player.sendMessage(ChatColor.RED + "You must left click a sign!");
			}
		}else if(multiunregister != null){
			if(isSign(block)){
				if(plugin.isSignRegistered(block_loc)){
					plugin.removeFenviTro(block_loc);
					multiunregister.add();
					player.sendMessage(ChatColor.YELLOW + "Sign unregistered!");
				}else{
					player.sendMessage(ChatColor.RED + "Sign is currently not registered!");
				}
			}else{
				player.sendMessage(ChatColor.RED + "You must left click a sign!");
			}
		}
	}
	 
	/*
	 * is cancelled incase a player is attempting to break a sign and/or post
	 * registered through FenviTro
	 */
	public void onBlockBreak(BlockBreakEvent event){
		Block block = event.getBlock();
		
		if(isSign(block)){
			Location block_loc = block.getLocation();
			if(plugin.isSignRegistered(block_loc)){
				Player player = event.getPlayer();
				player.sendMessage(ChatColor.RED + "You cannot break a sign that is registered through FenviTro!");
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Wall signs and sign posts both count; null or any other block type leads to the
	 * must-click-a-sign reply.
	 */
	private boolean isSign(Block block){
		if(block == null){
			return false;
		}
		
		if((block.getType() != Material.WALL_SIGN) && (block.getType() != Material.SIGN_POST)){
			return false;
		}
		
		return true;
	}
}
