// Stand-in for the server's connection to a player: shows the chat packets sent to it.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerConnection
{
	private final Player player;

	public PlayerConnection(Player player)
	{
		this.player = player;
	}

	/** A chat packet of type 2 goes to the action bar, any other type to the chat. */
	public void sendPacket(Packet packet)
	{
		PacketPlayOutChat chat = (PacketPlayOutChat) packet;
		Bukkit.getServer().print("[" + player.getName() + (chat.type == 2 ? " action bar] " : "] ") + chat.component.getText());
	}
}
