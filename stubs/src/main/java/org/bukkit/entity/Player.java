/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Prints what it is told as "[NAME] text" with the colour codes removed.
 */
public class Player implements CommandSender{
	private final String name;
	private final boolean op;
	private final Collection<String> permissions;
	private final PrintStream out;
	private Location location;

	public Player(String name, boolean op, Collection<String> permissions, Location location, PrintStream out){
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.location = location;
		this.out = out;
	}

	public void sendMessage(String message){
		out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	public String getName(){
		return name;
	}

	public boolean hasPermission(String permission){
		return op || permissions.contains(permission);
	}

	public boolean isOp(){
		return op;
	}

	public Location getLocation(){
		return location;
	}

	public void teleport(Location location){
		this.location = location;
		out.println("[" + name + "] stands at " + location);
	}
}
