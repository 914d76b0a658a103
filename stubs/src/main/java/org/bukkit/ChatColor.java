/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit;

public enum ChatColor{
	RED('c'), YELLOW('e'), GREEN('a'), GOLD('6');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	public String toString(){
		return "\u00A7" + code;
	}
}
