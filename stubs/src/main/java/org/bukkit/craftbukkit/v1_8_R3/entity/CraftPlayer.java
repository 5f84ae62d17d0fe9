// Stand-in for the server's player class, with the server-side handle that Main.sendActionBar reaches by reflection.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player
{
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, World world, double x)
	{
		super(name, world, x);
	}

	public EntityPlayer getHandle()
	{
		return handle;
	}
}
