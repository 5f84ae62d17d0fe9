// Stand-in for the Bukkit API: the one sound the plugin plays.
package org.bukkit;

public enum Sound
{
	NOTE_PIANO
}
