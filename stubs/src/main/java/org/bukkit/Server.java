/* Stand-in for the server API and a small console server, written from the plugin's calls; not the real server. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plugins from plugins/ in the folder it runs in, then reads one action a line from standard
 * input until "stop" or the end of input, and disables the plugins.
 */
public class Server{
	private final PrintStream out;
	private final CommandSender console;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String,World> worlds = new HashMap<String,World>();
	private final Map<String,Player> players = new HashMap<String,Player>();
	private final Map<String,JavaPlugin> commands = new HashMap<String,JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	public static void main(String[] args) throws Exception{
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
		Server server = new Server(System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars){
			server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && server.handle(line)){
		}
		server.stop();
	}

	public Server(PrintStream out){
		this.out = out;
		this.console = out::println;
		Bukkit.setServer(this);
		world("world");
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public ServicesManager getServicesManager(){
		return servicesManager;
	}

	public World getWorld(String name){
		return worlds.get(name);
	}

	private World world(String name){
		return worlds.computeIfAbsent(name, World::new);
	}

	/**
	 * Reads plugin.yml from the loader, creates its main class, hands it this server and enables it.
	 */
	public JavaPlugin load(ClassLoader loader) throws Exception{
		Map<String,Object> description;
		try(InputStream yml = loader.getResourceAsStream("plugin.yml")){
			description = new Yaml().load(yml);
		}
		// The main class is built with its no-argument constructor and enabled right away, with no
		// onLoad step, unlike Bukkit, which calls onLoad before onEnable.
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setServer(this);
		Map<?,?> labels = (Map<?,?>)description.getOrDefault("commands", Map.of());
		for(Object label : labels.keySet()){
			commands.put(label.toString().toLowerCase(), plugin);
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void stop(){
		for(JavaPlugin plugin : plugins){
			plugin.onDisable();
		}
	}

	/**
	 * Acts on one console line; returns false on "stop".
	 */
	public boolean handle(String line){
		line = line.trim();
		String[] w = line.split(" +");
		String action = w.length > 1 ? w[1] : "";
		Player player = players.get(w[0]);
		if(line.isBlank()){
			return true;
		}else if(w[0].equals("stop")){
			return false;
		}else if(w[0].equals("join")){
			List<String> rest = Arrays.asList(w).subList(2, w.length);
			players.put(w[1], new Player(w[1], rest.contains("op"), rest, new Location(world("world"), 0.5, 64, 0.5), out));
		}else if(w[0].equals("block")){
			world(w.length > 5 ? w[5] : "world").setType(num(w[1]), num(w[2]), num(w[3]), Material.valueOf(w[4]));
		}else if(player != null && action.startsWith("/")){
			dispatch(player, line.substring(line.indexOf('/') + 1));
		}else if(player != null && action.equals("at")){
			player.teleport(new Location(world(w.length > 5 ? w[5] : "world"), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
		}else if(player != null && action.matches("left|right|break")){
			Block block = player.getLocation().getWorld().getBlockAt(num(w[2]), num(w[3]), num(w[4]));
			if(action.equals("break")){
				BlockBreakEvent event = new BlockBreakEvent(block, player);
				pluginManager.callEvent(event);
				if(!event.isCancelled()){
					block.setType(Material.AIR);
					out.println(w[0] + " broke the block at " + block.getLocation());
				}
			}else{
				pluginManager.callEvent(new PlayerInteractEvent(block, player));
				if(action.equals("left")){
					pluginManager.callEvent(new BlockDamageEvent(block, player));
				}
			}
		}else{
			dispatch(console, line);
		}
		return true;
	}

	private static int num(String text){
		return Integer.parseInt(text);
	}

	/**
	 * Hands "LABEL ARGS..." to the plugin that declares the label, matched case-insensitively.
	 */
	private void dispatch(CommandSender sender, String text){
		String[] words = text.split(" +");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if(plugin == null){
			sender.sendMessage("Unknown command");
		}else{
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
