// Stand-in for the Bukkit API: the one effect the plugin plays.
package org.bukkit;

public enum Effect
{
	HEART
}
