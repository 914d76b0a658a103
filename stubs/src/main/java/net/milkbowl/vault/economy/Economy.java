/* Stand-in for Vault's Economy interface, written from the plugin's calls; the plugin calls none of its members. */
package net.milkbowl.vault.economy;

public interface Economy{
}
