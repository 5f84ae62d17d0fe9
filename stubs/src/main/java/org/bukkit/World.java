// Stand-in for the Bukkit API: a world, which shows effects by printing them.
package org.bukkit;

public class World
{
	public final String name;

	public World(String name)
	{
		this.name = name;
	}

	public void playEffect(Location location, Effect effect, int data)
	{
		Bukkit.getServer().print("[effect] " + effect + " in " + name + " at " + location + ", data " + data);
	}

	public String toString()
	{
		return "CraftWorld{name=" + name + "}";
	}
}
