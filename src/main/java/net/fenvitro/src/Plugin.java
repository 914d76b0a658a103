/*
 * Wires the block and interact listeners, loads and saves the portal registry and the sign list,
 * and parses /fenvitro and /done. Commands only put players into pending modes held in registers,
 * unregisters, multiregisters and multiunregisters. RegisterListener completes those modes when
 * the player left-clicks a sign, and /done ends the multi modes and reports their counts. Signs
 * are matched by block, comparing the floored coordinates of each stored sign with the clicked
 * spot. Persistence goes through one map with the keys "portals" and "sign ports", written by save
 * and read back by load.
 */
package net.fenvitro.src;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin{
	/**
	 * Static logger passed to DataBase and used for the enable, disable and economy messages.
	 */
	private static Logger logger = Logger.getLogger("Minecraft");
	
	/**
	 * Player name to portal name for a pending single registration, keyed by exact name;
	 * RegisterListener removes the key after one sign is stored.
	 */
	public Map<String,String> registers = new HashMap<String,String>();
	/**
	 * Names of players waiting to unregister one sign; RegisterListener removes the name after a
	 * success.
	 */
	public List<String> unregisters = new ArrayList<String>();
	
	/**
	 * Player name to an Entry whose name is the target portal and whose count is the number of
	 * signs registered so far.
	 */
	public Map<String,Entry> multiregisters = new HashMap<String,Entry>();
	/**
	 * Entries here are named by player, not by portal, and count unregistered signs; search looks
	 * them up ignoring case.
	 */
	public List<Entry> multiunregisters = new ArrayList<Entry>();
	
	/**
	 * Registered signs, each a stored block position plus a portal name; null until load or
	 * failedToLoad assigns it.
	 */
	public List<FenviTro> signPorts;
	/**
	 * Portal registry; also null until load or failedToLoad, and replaced wholesale by either.
	 */
	private PortalList portals;
	
    /**
     * Stays null when no economy provider is registered; enabling still succeeds in that case.
     */
    public Economy econ = null;
	
	public void onEnable(){
		// One RegisterListener instance receives both block damage (left clicks) and block breaks.
		RegisterListener register = new RegisterListener(this);
		getServer().getPluginManager().registerEvent(Event.Type.BLOCK_DAMAGE, register, Event.Priority.Normal, this);
		getServer().getPluginManager().registerEvent(Event.Type.BLOCK_BREAK, register, Event.Priority.Normal, this);
		getServer().getPluginManager().registerEvent(Event.Type.PLAYER_INTERACT, new TeleportListener(this), Event.Priority.Normal, this);
		
		// Must fill portals and signPorts before any command or click uses them, since those paths
		// dereference both fields.
		DataBase.load(this,logger);
		
		 // Check if Economy exists
		if (!setupEconomy()){
			logger.warning("[FenviTro] - economy system not found!");
		}
		logger.info("[FenviTro] - enabled!");
	}
	
	public void onDisable(){
		// Writes the current registry through save; pending per-player modes are not part of the
		// saved map and are lost.
		DataBase.save(this,logger);
		logger.info("[FenviTro] - disabled!");
	}
	
	
	private boolean setupEconomy(){
		 // Asks the Bukkit services manager for a registered Vault Economy; null means no plugin
		 // provides one.
		 RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		 // Obtain the service: use the class provided by the service registration
         if (economyProvider != null){
        	 econ = economyProvider.getProvider();
         }
         // Verify that the object was retrieved
         if (econ != null){ 
        	 // We have an economy plugin
        	 return true; 
         }
		return false;
	}
	
	/*
	 * true if both locations lie in the same block
	 */
	public static boolean inBounds(Location loc1, Location loc2){
		// Floors each coordinate to its block index, so 10.9 and 10.1 both give 10, while -0.5
		// gives -1 and 0.2 gives 0, landing in different blocks. Only x, y and z are compared.
		double loc1X = Math.floor(loc1.getX());
		double loc1Y = Math.floor(loc1.getY());
		double loc1Z = Math.floor(loc1.getZ());
		
		double loc2X = Math.floor(loc2.getX());
		double loc2Y = Math.floor(loc2.getY());
		double loc2Z = Math.floor(loc2.getZ());
		
		if(loc1X == loc2X && loc1Y == loc2Y && loc1Z == loc2Z){
			return true;
		}
		return false;
	}
	
	public void load(ObjectInputStream ois) throws Exception{
		// Expects the single map written by save; the PortalList cast is checked here, but the
		// List<FenviTro> cast does not check its elements. A missing key leaves the field null.
		Map<String,Object> m = (Map<String,Object>)ois.readObject();
		this.portals = (PortalList)m.get("portals");
		this.signPorts = (List<FenviTro>)m.get("sign ports");
	}
	
	public void failedToLoad(){
		// Fallback that starts with an empty registry and an empty sign list, so later lookups do
		// not hit null.
		this.portals = new PortalList();
		this.signPorts = new ArrayList<FenviTro>();
	}

	public void save(ObjectOutputStream oos) throws Exception{
		// Keys must match the ones load reads: "portals" and "sign ports".
		Map<String,Object> m = new HashMap<String,Object>();
		m.put("portals", this.portals);
		m.put("sign ports", this.signPorts);
		oos.writeObject(m);
	}
	
	public  boolean isPlayer(CommandSender sender){
		if( sender instanceof Player){
			return true;
		}
		return false;
	}
	
	public Portal getPortal(String name) {
		// Case-insensitive lookup; null when no portal has that name.
		return portals.findPortal(name);
	}
	
	public boolean isSignRegistered(Location check){
		// Linear scan; true as soon as any stored sign sits in the same block as check.
		for(FenviTro sp : signPorts){
			if(inBounds(sp.getLocation().toLocation(),check)){
				return true;
			}
		}
		
		return false;
	}
	
	public void addFenviTro(FenviTro fenviTro){
		signPorts.add(fenviTro);
	}
	
	/*
	 * returns null incase no sign is found
	 */
	public FenviTro getFenviTroAt(Location loc){
		for(int cntr=0;cntr<signPorts.size();cntr++){
			FenviTro sp = signPorts.get(cntr);
			if(inBounds(sp.getLocation().toLocation(),loc)){
				return sp;
			}
		}
		
		return null;
	}
	
	public void removeFenviTro(Location loc){
		// Compares each stored sign's block with loc and removes matches by index.
		for(int cntr=0;cntr<signPorts.size();cntr++){
			FenviTro sp = signPorts.get(cntr);
			if(inBounds(sp.getLocation().toLocation(),loc)){
				signPorts.remove(cntr);
			}
		}
	}
	
	/**
	 * The label is lowercased, so /FenviTro and /DONE match. Every path returns true, as each one
	 * answers the sender itself.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		commandLabel = commandLabel.toLowerCase();
		boolean player = isPlayer(sender); 
		
		if(player){
			Player p = (Player)sender;
			
			if("fenvitro".equals(commandLabel)){
				handlePlayerCommand(p, args);
			}else if("done".equals(commandLabel)){
				String player_name = p.getName();
				// Looked up before the branch, but multiregisters is tested first, so a player in
				// both modes ends the multi-register one.
				Entry e = search(player_name);
				
				if(multiregisters.containsKey(player_name)){
					// remove both ends the mode and returns the Entry, whose count is the number
					// of signs stored.
					int num = multiregisters.remove(player_name).count();
					p.sendMessage(ChatColor.YELLOW + "[FenviTro] - you registered "+num+" signs.");
				}else if(e != null){
					int num = e.count();
					multiunregisters.remove(e);
					p.sendMessage(ChatColor.YELLOW + "[FenviTro] - you unregistered "+num+" signs.");
				}else{
					p.sendMessage(ChatColor.RED + "[FenviTro] - you are currently not registering or unregistering signs!");
				}
				
			}
		}else{
			handleConsoleCommand(sender,args);
		}
		return true;
	}
	
	/**
	 * First Entry whose name equals the given name ignoring case, or null; the same rule as
	 * RegisterListener's copy.
	 */
	private Entry search(String name){
		for(Entry entry : multiunregisters){
			if(entry.getName().equalsIgnoreCase(name)){
				return entry;
			}
		}
		
		return null;
	}
	
	public void handlePlayerCommand(Player player, String[] args){
		// No arguments and any unknown first argument both show the same help text, gated by
		// fenvitro.info.
		if(args.length == 0){
			// Each branch admits a player with the listed permission or an operator; the single &
			// evaluates both checks but gives the same result as &&.
			if(!player.hasPermission("fenvitro.info") & !player.isOp()){
				player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
				return;
			}
			player.sendMessage(ChatColor.GREEN + "---------------------------------------------------");
			player.sendMessage(ChatColor.YELLOW + "[FenviTro] - command list");
			player.sendMessage("");
			player.sendMessage(ChatColor.YELLOW + "1. /fenvitro create <name> - creates a portal at your location");
			player.sendMessage(ChatColor.YELLOW + "2. /fenvitro remove <name> - removes a portal");
			player.sendMessage(ChatColor.YELLOW + "3. /fenvitro register <name> - register a sign to a portal");
			player.sendMessage(ChatColor.YELLOW + "4. /fenvitro regmulti <name> - register multiple signs to a portal");
			player.sendMessage(ChatColor.YELLOW + "5. /fenvitro unregister - unregister a sign");
			player.sendMessage(ChatColor.YELLOW + "6. /fenvitro unregmulti - unregister multiple signs");
			player.sendMessage(ChatColor.YELLOW + "7. /fenvitro rename <oldname> <newname> - rename a portal and all its registered signports");
			player.sendMessage(ChatColor.YELLOW + "8. /fenvitro list <page> - lists the portals");
			player.sendMessage(ChatColor.GREEN + "---------------------------------------------------");
		}else{
			// Subcommands match case-sensitively on args[0], so "CREATE" falls through to the help
			// branch.
			if("create".equals(args[0])){
				if(!player.hasPermission("fenvitro.create") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				if(args.length == 2){
					String portal_name = args[1];
					Location loc = player.getLocation();
					// exists is checked first so the message can report a duplicate; addPortal
					// would also refuse it.
					boolean exists = portals.exists(portal_name);
					if(!exists){
						// The portal is placed on the player's block and centred, e.g. a player at
						// 12.7, 64.0, -3.2 gives 12.5, 64, -3.5.
						PortalLocation portal_loc = new PortalLocation(loc);
						Portal p = new Portal(portal_name,portal_loc);
						portals.addPortal(p);
						player.sendMessage(ChatColor.YELLOW + "[FenviTro] - portal " + portal_name + " created!");
					}else{
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + portal_name + " already exists!");
					}
				}else{
					player.sendMessage(ChatColor.YELLOW + "/fenvitro create <name>");
				}
			}else if("remove".equals(args[0])){
				if(!player.hasPermission("fenvitro.remove") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				if(args.length == 2){
					String portal_name = args[1];
					boolean exists = portals.exists(portal_name);
					if(exists){
						portals.removePortal(portal_name);
						player.sendMessage(ChatColor.YELLOW + "[FenviTro] - portal " + portal_name + " removed!");
					}else{
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + portal_name + " does not exists!");
					}
				}else{
					player.sendMessage(ChatColor.YELLOW + "/fenvitro remove <name>");
				}
			}else if("register".equals(args[0])){
				if(!player.hasPermission("fenvitro.register") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				if(args.length == 2){
					String portal_name = args[1];
					boolean exists = portals.exists(portal_name);
					if(exists){
						player.sendMessage(ChatColor.YELLOW + "[FenviTro] - left click a sign you want to register to this portal.");
						String player_name = player.getName();
						// Only the portal name is stored; the sign is bound on the player's next
						// left click in RegisterListener, and a later register replaces the
						// pending name.
						registers.put(player_name,portal_name);
					}else{
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + portal_name + " does not exist!");
					}
				}else{
					player.sendMessage(ChatColor.YELLOW + "/fenvitro register <name>");
				}
			}else if("regmulti".equals(args[0])){
				if(!player.hasPermission("fenvitro.regmulti") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				if(args.length == 2){
					String portal_name = args[1];
					boolean exists = portals.exists(portal_name);
					if(exists){
						player.sendMessage(ChatColor.YELLOW + "[FenviTro] - left click signs you want to register to this portal,");
						player.sendMessage(ChatColor.YELLOW + "[FenviTro] - and type in '/done' when you are done registering them.");
						String player_name = player.getName();
						// Starts the count at zero; calling regmulti again replaces the Entry and
						// the earlier count.
						multiregisters.put(player_name,new Entry(portal_name));
					}else{
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + portal_name + " does not exist!");
					}
				}
			}else if("unregister".equals(args[0])){
				if(!player.hasPermission("fenvitro.unregister") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				player.sendMessage(ChatColor.YELLOW + "[FenviTro] - left click a sign you want to unregister.");
				String player_name = player.getName();
				// Unregistration needs no portal name, since the clicked sign identifies the
				// record to drop.
				unregisters.add(player_name);
			}else if("unregmulti".equals(args[0])){
				if(!player.hasPermission("fenvitro.unregmulti") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				player.sendMessage(ChatColor.YELLOW + "[FenviTro] - left click signs you want to unregister,");
				player.sendMessage(ChatColor.YELLOW + "[FenviTro] - and type in '/done' when you are done registering them.");
				String player_name = player.getName();
				// The Entry here is named after the player and counts removed signs until /done.
				multiunregisters.add(new Entry(player_name));
			}else if("rename".equals(args[0])){
				if(!player.hasPermission("fenvitro.rename") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				if(args.length == 3){
					String old_name = args[1];
					String new_name = args[2];
					
					Portal p = portals.findPortal(old_name);
					if(p == null){
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + old_name + " does not exist!");
						return;
					}
					Portal taken = portals.findPortal(new_name);
					// findPortal ignores case, so renaming Spawn to spawn finds p itself and is
					// allowed, while a different portal with that name blocks the rename.
					if(taken != null && taken != p){
						player.sendMessage(ChatColor.RED + "[FenviTro] - portal " + new_name + " already exists!");
						return;
					}
					
					p.setName(new_name);
					int tot = 0;
					// Signs are matched to the old name ignoring case and counted, so tot reports
					// how many were moved to the new name.
					for(FenviTro sp : signPorts) {
						if(sp.getPortalName().equalsIgnoreCase(old_name)) {
							sp.setPortalName(new_name);
							tot++;
						}
					}
					
					player.sendMessage(ChatColor.YELLOW + "[FenviTro] - Portal " + old_name + " was renamed to " + new_name + ", and ");
					player.sendMessage(ChatColor.YELLOW + "" + tot + " SignPorts were re-registered to " + new_name);
					return;
				}else{
					player.sendMessage(ChatColor.YELLOW+"[Fenvitro] /fenvitro rename <oldname> <newname>");
				}
			}else if("list".equals(args[0])){			
				if(!player.hasPermission("fenvitro.list") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				// The page defaults to 1 without an argument; a non-number aborts with an error.
				int page = 0;
				if(args.length == 2){
					try{
						page = Integer.parseInt(args[1]);
					}catch(Exception e){
						player.sendMessage(ChatColor.RED + "[FenviTro] - invalid page number!");
						return;
					}
				}else{
					page = 1;
				}
				
				// getListPage returns null for a page below one or above the page count, which is
				// also every page before any portal is added.
				List<String> list = portals.getListPage(page);
				if(list != null){
					for(String line:list){
						player.sendMessage(line);
					}
				}else{
					player.sendMessage(ChatColor.RED + "[FenviTro] - no portals have been created!");
				}
			}else{
				if(!player.hasPermission("fenvitro.info") & !player.isOp()){
					player.sendMessage(ChatColor.RED+"[FenviTro] - you do not have permission to use that command");
					return;
				}
				player.sendMessage(ChatColor.GREEN + "---------------------------------------------------");
				player.sendMessage(ChatColor.YELLOW + "[FenviTro] - command list");
				player.sendMessage("");
				player.sendMessage(ChatColor.YELLOW + "1. /fenvitro create <name> - creates a portal at your location");
				player.sendMessage(ChatColor.YELLOW + "2. /fenvitro remove <name> - removes a portal");
				player.sendMessage(ChatColor.YELLOW + "3. /fenvitro register <name> - register a sign to a portal");
				player.sendMessage(ChatColor.YELLOW + "4. /fenvitro regmulti <name> - register multiple signs to a portal");
				player.sendMessage(ChatColor.YELLOW + "5. /fenvitro unregister - unregister a sign");
				player.sendMessage(ChatColor.YELLOW + "6. /fenvitro unregmulti - unregister multiple signs");
				player.sendMessage(ChatColor.YELLOW + "7. /fenvitro rename <oldname> <newname> - rename a portal and all its registered signports");
				player.sendMessage(ChatColor.YELLOW + "8. /fenvitro list <page> - lists the portals");
				player.sendMessage(ChatColor.GREEN + "---------------------------------------------------");
			}
		}
	}
	
	public void handleConsoleCommand(CommandSender sender, String[] args){
		sender.sendMessage("[FenviTro] - in game use only!");
	}
}
