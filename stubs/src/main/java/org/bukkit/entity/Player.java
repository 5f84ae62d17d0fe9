// Stand-in for the Bukkit API: an online player and its state; what reaches the player is printed.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	private final World world;
	/** Where the player stands: x on this line, y 64, z 0. */
	private final double x;
	private double health = 20;
	private int foodLevel = 20;
	private int fireTicks;
	/** An op holds every permission node; other players only these. */
	public boolean op;
	public final Set<String> permissions = new HashSet<String>();
	/** The player who killed this one last, or null. */
	public Player killer;

	public Player(String name, World world, double x)
	{
		this.name = name;
		this.world = world;
		this.x = x;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public boolean hasPermission(String node)
	{
		return op || permissions.contains(node);
	}

	public double getMaxHealth()
	{
		return 20;
	}

	public void setHealth(double health)
	{
		// Any value is kept, unlike Bukkit, which throws for health below 0 or above the maximum.
		this.health = health;
	}

	public void setFoodLevel(int foodLevel)
	{
		this.foodLevel = foodLevel;
	}

	public void setFireTicks(int fireTicks)
	{
		this.fireTicks = fireTicks;
	}

	public World getWorld()
	{
		return world;
	}

	/** A new one each call, so that moving it leaves the player where it stands. */
	public Location getLocation()
	{
		return new Location(x, 64, 0);
	}

	public Player getKiller()
	{
		return killer;
	}

	public void playSound(Location at, Sound sound, float volume, float pitch)
	{
		Bukkit.getServer().print("[" + name + " hears] " + sound + " at " + at + ", volume " + volume + ", pitch " + pitch);
	}

	public String toString()
	{
		return name + ": health " + health + "/" + getMaxHealth() + ", food " + foodLevel + ", fire ticks " + fireTicks;
	}
}
