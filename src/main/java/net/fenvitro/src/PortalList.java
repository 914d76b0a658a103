/*
 * Keeps portals in insertion order with unique, case-insensitive names, and builds ten-per-page
 * chat listings from a cached page count. addPortal and removePortal refresh that count;
 * getListPage only reads it.
 */
package net.fenvitro.src;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class PortalList implements Serializable{
	private List<Portal> portals = new ArrayList<Portal>();
	/**
	 * Zero until the first add, so every page request returns null before then; updatePages never
	 * sets it below one.
	 */
	private int pages;
	
	public List<String> getListPage(int page){
		if(page < 1 || page > pages){
			return null;
		}
		
		int offset = (page-1)*10;
		
		List<String> list = new ArrayList<String>();
		
		list.add(ChatColor.GREEN+"---------------------------------------------------");
		list.add(ChatColor.YELLOW+"Portal list - ("+page+","+pages+")");
		list.add("");
		
		int cntr = offset;
		int mod = 0;
		
		String build = "";
		
		for(;cntr<(offset+10) && cntr<portals.size();cntr++){
			Portal p = portals.get(cntr);
			mod++;
			
			// Names go two per chat line: mod 1 opens a line and mod 2 closes it. Five portals
			// give '1. a, 2. b', '3. c, 4. d', '5. e'.
			if(mod == 1){
				//were at the last one - no separator at the end
				if(cntr == (portals.size()-1)){
					list.add(ChatColor.YELLOW+""+(cntr+1)+". "+p.getName());
				}else{
					build += ""+(cntr+1)+". "+p.getName()+", ";
				}
			}else{
				build += ""+(cntr+1)+". "+p.getName();
				list.add(ChatColor.YELLOW+build);
				build = "";
				mod = 0;
			}
		}
		
		list.add("");
		list.add(ChatColor.GREEN+"---------------------------------------------------");
		
		return list;
	}
	
	public void updatePages(){
		int cntr = portals.size();
		int pages = 1;
		// Subtracts ten until nothing is left: 0 or 10 portals give 1 page, 11 give 2, 25 give 3.
		while((cntr-=10)>0){
			pages++;
		}
		this.pages = pages;
	}
	
	public boolean exists(String name){
		for(int cntr=0;cntr<portals.size();cntr++){
			Portal p = portals.get(cntr);
			if(p.equals(name)){
				return true;
			}
		}
		
		return false;
	}
	
	public boolean removePortal(String name){
		for(int cntr=0;cntr<portals.size();cntr++){
			Portal p = portals.get(cntr);
			if(p.equals(name)){
				portals.remove(cntr);
				updatePages();
				return true;
			}
		}
		return false;
	}
	
	public Portal findPortal(String name) {
		for(int cntr=0;cntr<portals.size();cntr++){
			Portal p = portals.get(cntr);
			if(p.equals(name)){
				return p;
			}
		}
		return null;
	}

	public boolean addPortal(Portal p){
		for(Portal portal:portals){
			if(portal.equals(p.getName())){
				return false;
			}
		}
		portals.add(p);
		updatePages();

		return true;

	}

}
