/*
 * Serializable portal record: a name that the rename command can change and a location fixed at
 * creation.
 */
package net.fenvitro.src;

import java.io.Serializable;

public class Portal implements Serializable{
	private String name;
	private PortalLocation loc;
	
	public Portal(String name,PortalLocation loc){
		this.name = name;
		this.loc = loc;
	}
	
	public Portal(){
		name = null;
		loc = null;
	}
	
	/*
	 * case-insensitive comparison of the portal name
	 */
	public boolean equals(String name){
		// Called by PortalList for every name lookup, so all portal names compare ignoring case.
		return this.name.equalsIgnoreCase(name);
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public PortalLocation getLocation(){
		return loc;
	}
	
}
