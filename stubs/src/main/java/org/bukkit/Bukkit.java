// Stand-in for the Bukkit API of a Minecraft server: the static entry point, backed by the running CraftServer.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
	private static CraftServer server;

	public static void setServer(CraftServer running)
	{
		server = running;
	}

	public static CraftServer getServer()
	{
		return server;
	}

	public static PluginManager getPluginManager()
	{
		return server.pluginManager;
	}

	public static CommandSender getConsoleSender()
	{
		return server.console;
	}

	/** The online player of that name, in any case, or null. */
	public static Player getPlayer(String name)
	{
		// Exact names only, unlike Bukkit, which also matches a name's prefix.
		return server.players.get(name.toLowerCase());
	}

	public static World getWorld(String name)
	{
		return server.world.name.equals(name) ? server.world : null;
	}

	public static Collection<? extends Player> getOnlinePlayers()
	{
		return server.players.values();
	}

	public static void broadcastMessage(String message)
	{
		server.print("[broadcast] " + message);
	}
}
