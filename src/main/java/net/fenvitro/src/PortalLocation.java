/*
 * Stores a world name and block-snapped coordinates, x and z centred by adding 0.5, and rebuilds a
 * Bukkit Location by world-name lookup.
 */
package net.fenvitro.src;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class PortalLocation implements Serializable{
	private String world;
	private double x;
	private double y;
	private double z;
	
	public PortalLocation(Location loc){
		world = loc.getWorld().getName();
		x = Math.floor(loc.getX())+0.5;
		y = Math.floor(loc.getY());
		z = Math.floor(loc.getZ())+0.5;
	}
	
	public Location toLocation(){
		return new Location(Bukkit.getWorld(world),x,y,z);
	}
}
