// Stand-in for the server's chat packet: a text and where it shows, 2 being the action bar.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet
{
	final IChatBaseComponent component;
	final byte type;

	public PacketPlayOutChat(IChatBaseComponent component, byte type)
	{
		this.component = component;
		this.type = type;
	}
}
