// Stand-in for the Bukkit API: a position in a world.
package org.bukkit;

public class Location
{
	private double x;
	private double y;
	private double z;

	public Location(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Moves this location by the offsets and returns it. */
	public Location add(double x, double y, double z)
	{
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public String toString()
	{
		return x + ", " + y + ", " + z;
	}
}
