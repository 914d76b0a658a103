/* Stand-in for the server API, written from the plugin's calls; not the real library. */
package org.bukkit.command;

/**
 * The plugin reads nothing from the command; the label and arguments come beside it.
 */
public class Command{
}
