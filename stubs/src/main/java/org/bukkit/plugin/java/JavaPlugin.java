/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * The server creates the plugin, hands it the server, then calls onEnable.
 */
public abstract class JavaPlugin{
	private Server server;

	public void setServer(Server server){
		this.server = server;
	}

	public Server getServer(){
		return server;
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
