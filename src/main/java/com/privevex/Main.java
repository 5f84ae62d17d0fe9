/*
 * Heals players through chat commands and can reward a player who kills another player, reading
 * every permission node, message text and option toggle from the plugin config each time a command
 * or death is handled. onEnable registers this class as its own event listener so onPlayerDeath
 * fires, and both onCommand and onPlayerDeath run config text through the same token substitutions
 * before sending it as chat or through sendActionBar. State kept across calls is the cooldowns
 * map, keyed by sender name, and the version name that sendActionBar caches in a static field on
 * its first call.
 */
package com.privevex;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin providing /heal, /healall, /privevex and /privevex-reload, plus an optional reward for a
 * player who kills another player. Every handler rereads the config, so a reload takes effect on
 * the next command or death without restarting.
 */
public class Main extends JavaPlugin implements Listener
{
	
	
    /**
     * Maps a sender's name to the System.currentTimeMillis() value of its last heal under the
     * cooldown option. Healing yourself and healing another player write the same key, so either
     * one starts the wait for both. The reload command leaves this map untouched.
     */
    public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
    /**
     * Version segment of the server package, for example "v1_8_R3" from
     * "org.bukkit.craftbukkit.v1_8_R3"; stays null until sendActionBar first runs, then is reused
     * by every later call.
     */
    private static String nmsVersion = null;
    
	
	public void onEnable()
	{
		// Registering this instance as the listener is what routes PlayerDeathEvent to
		// onPlayerDeath.
		Bukkit.getPluginManager().registerEvents(this, this);
		this.getConfig().options().copyDefaults(true);
	    // saveDefaultConfig writes the bundled config.yml only when none exists on disk, so the
	    // getString calls in the handlers find their keys on first start.
	    saveDefaultConfig();
	    Bukkit.getConsoleSender().sendMessage("§2zHeal §aEnabled!");
	    
	}
	
	public void onDisable()
	{
		Bukkit.getConsoleSender().sendMessage("§4zHeal §cDisabled!");
	}
	
	/**
	 * Sends message to the player's action bar by building a PacketPlayOutChat packet through
	 * reflection against the version-named server classes. Any failure prints a stack trace and
	 * returns without sending anything, so callers never see an exception.
	 */
	public static void sendActionBar(Player player, String message) {
		if (nmsVersion == null) {
			// Takes the text after the last dot of the server class's package name.
			nmsVersion = Bukkit.getServer().getClass().getPackage().getName();
			nmsVersion = nmsVersion.substring(nmsVersion.lastIndexOf(".") + 1);
		}

		try {
			Class<?> craftPlayerClass = Class
					.forName("org.bukkit.craftbukkit." + nmsVersion + ".entity.CraftPlayer");
			// If the player is not a CraftPlayer, the cast throws and the outer catch prints the
			// stack trace.
			Object craftPlayer = craftPlayerClass.cast(player);
			Object packet;
			Class<?> packetPlayOutChatClass = Class
					.forName("net.minecraft.server." + nmsVersion + ".PacketPlayOutChat");
			// The Packet type is needed below to look up sendPacket by its parameter type.
			Class<?> packetClass = Class.forName("net.minecraft.server." + nmsVersion + ".Packet");
			// Later 1.8 builds and 1.9 build the text component directly; others go through the JSON serializer
			if (!nmsVersion.equalsIgnoreCase("v1_8_R1") && nmsVersion.startsWith("v1_8_")
					|| nmsVersion.startsWith("v1_9_")) {
				// Because && binds before ||, this branch runs for v1_8_R3 or v1_9_R2, for
				// example, while v1_8_R1 or v1_7_R4 take the serializer branch below.
				Class<?> chatComponentTextClass = Class
						.forName("net.minecraft.server." + nmsVersion + ".ChatComponentText");
				Class<?> iChatBaseComponentClass = Class
						.forName("net.minecraft.server." + nmsVersion + ".IChatBaseComponent");
				try {
					Constructor<?> chatComponentTextConstructor = chatComponentTextClass
							.getConstructor(new Class<?>[] { String.class });
					Object chatComponentText = chatComponentTextConstructor.newInstance(message);
					// The constructor takes the component plus a position byte; 2 is the value
					// both branches pass to place the text in the action bar rather than in chat.
					packet = packetPlayOutChatClass
							.getConstructor(new Class<?>[] { iChatBaseComponentClass, Byte.TYPE })
							.newInstance(chatComponentText, Byte.valueOf((byte) 2));
				} catch (NoSuchMethodException ex) {
					// Each reflective failure here prints and returns before any packet is sent.
					ex.printStackTrace();
					return;
				} catch (SecurityException ex) {
					ex.printStackTrace();
					return;
				} catch (InstantiationException ex) {
					ex.printStackTrace();
					return;
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
					return;
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
					return;
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
					return;
				}
			} else {
				Class<?> chatSerializerClass = Class
						.forName("net.minecraft.server." + nmsVersion + ".ChatSerializer");
				Class<?> iChatBaseComponentClass = Class
						.forName("net.minecraft.server." + nmsVersion + ".IChatBaseComponent");
				// Backslashes and double quotes in the message are escaped so the JSON text stays valid.
				Method chatSerializerMethod = chatSerializerClass.getDeclaredMethod("a",
						new Class<?>[] { String.class });
				// For example, the message Hi "x" becomes {"text": "Hi \"x\""} before being handed
				// to the serializer.
				Object chatComponent = iChatBaseComponentClass.cast(chatSerializerMethod.invoke(chatSerializerClass,
						new Object[] { "{\"text\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}" }));
				packet = packetPlayOutChatClass
						.getConstructor(new Class<?>[] { iChatBaseComponentClass, Byte.TYPE })
						.newInstance(chatComponent, Byte.valueOf((byte) 2));
			}

			// getHandle gives the server-side player object, whose playerConnection field holds
			// the connection that delivers the packet.
			Method craftPlayerHandleMethod = craftPlayerClass.getDeclaredMethod("getHandle", new Class<?>[0]);
			Object craftPlayerHandle = craftPlayerHandleMethod.invoke(craftPlayer, new Object[0]);
			// getDeclaredField and getDeclaredMethod search only the runtime class itself, not its
			// superclasses.
			Field playerConnectionField = craftPlayerHandle.getClass().getDeclaredField("playerConnection");
			Object playerConnection = playerConnectionField.get(craftPlayerHandle);
			Method sendPacketMethod = playerConnection.getClass().getDeclaredMethod("sendPacket", new Class<?>[] { packetClass });
			sendPacketMethod.invoke(playerConnection, new Object[] { packet });
		} catch (Exception ex) {
			// This catch also covers ClassNotFoundException when a class name built from
			// nmsVersion does not exist on the running server.
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Handles the command whose label matches one of four names, rereading the config on every
	 * call. It always returns true, so Bukkit never prints the command's usage text.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		// Permission node names come from the config and are passed straight to hasPermission.
		String help_perm_config = this.getConfig().getString("Permissions.help");
		String reload_perm_config = this.getConfig().getString("Permissions.reload");
		String heal_perm_config = this.getConfig().getString("Permissions.healyourself");
		String healother_perm_config = this.getConfig().getString("Permissions.healother");
		String healcooldownbypass_perm_config = this.getConfig().getString("Permissions.healcooldownbypass");
		String healall_perm_config = this.getConfig().getString("Permissions.healall");
		// Each message goes through the same chain: symbol tokens are swapped for characters, "&"
		// becomes the "§" colour prefix, and "%q%" becomes an apostrophe. For example "&c(>>) No
		// permission" becomes "§c» No permission".
		String nphelp_config = this.getConfig().getString("Permissions.np-help").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String npreload_config = this.getConfig().getString("Permissions.np-reload").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String npheal_config = this.getConfig().getString("Permissions.np-healyourself").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String nphealother_config = this.getConfig().getString("Permissions.np-healother").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String nphealall_config = this.getConfig().getString("Permissions.np-healall").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		
		String healyourself_chat = this.getConfig().getString("ChatMessages.healyourself-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healother_chat = this.getConfig().getString("ChatMessages.healplayer-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		// Here "<target>" is filled with the sender's name, before "<healer>" is filled at each
		// use.
		String healotheryou_chat = this.getConfig().getString("ChatMessages.healplayertarget-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("<target>", sender.getName()).replace("%q%", "'");
		String healkiller_chat = this.getConfig().getString("ChatMessages.healkiller-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String reload_chat = this.getConfig().getString("ChatMessages.reload-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healcooldown_chat = this.getConfig().getString("ChatMessages.healcooldown-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healunknownplayer_chat = this.getConfig().getString("ChatMessages.healunknownplayer-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healall_chat = this.getConfig().getString("ChatMessages.healall-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		
		// Action-bar texts use the same substitution chain as the chat texts above.
		String healyourself_action = this.getConfig().getString("ActionMessages.healyourself-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healotheryou_action = this.getConfig().getString("ActionMessages.healplayertarget-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("<target>", sender.getName()).replace("%q%", "'");
		String healkiller_action = this.getConfig().getString("ActionMessages.healkiller-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'"); 
	    String healall_action = this.getConfig().getString("ActionMessages.healall-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
	    
		boolean option_healkiller = this.getConfig().getBoolean("Options.healkiller");
		boolean option_healkillersound = this.getConfig().getBoolean("Options.healkiller-sound");
		boolean option_healparticles = this.getConfig().getBoolean("Options.healparticles");
		boolean option_actionmessages = this.getConfig().getBoolean("Options.actionmessages");
		boolean option_chatmessages = this.getConfig().getBoolean("Options.chatmessages");
		boolean option_healcooldown = this.getConfig().getBoolean("Options.heal-cooldown");
		// Cooldown length in seconds; it is added to the stored timestamp after that timestamp is
		// converted to seconds.
		int option_healcooldowntime = this.getConfig().getInt("Options.heal-cooldown-time");
		
		
		// The label checks are separate ifs, but the labels differ, so at most one block runs per
		// call.
		if (cmd.getLabel().equalsIgnoreCase("privevex"))
		{
			if (sender.hasPermission(help_perm_config))
			{
		        sender.sendMessage("§4> §czHeal §4<");
			    sender.sendMessage("§a/heal <target> §7> §3heals a player / you");
			    sender.sendMessage("§a/healall §7> §3heals everyplayer in the server");
			    sender.sendMessage("§a/privevex-reload §7> §3reloads the plugin");
			}
			else
			{
				sender.sendMessage(nphelp_config);
			}
		}
		if (cmd.getLabel().equalsIgnoreCase("heal"))
		{
			// With no arguments the sender heals itself. The failed Player cast for a console
			// sender is reported with the "send from the game" message.
			if (args.length == 0)
			{
				// The try exists for the Player cast below; a console sender fails it and reaches
				// the catch.
				try {
					if (sender.hasPermission(heal_perm_config))
					{
						// With cooldowns off, the heal runs without reading or writing the
						// cooldowns map.
						if (!option_healcooldown) 
						{
				        Player p = (Player) sender;
				        // Restores full health, sets food to 20, which is the full hunger bar, and
				        // clears any burning by setting fire ticks to 0.
				        p.setHealth(p.getMaxHealth());
					    p.setFoodLevel(20);
					    p.setFireTicks(0);
					    if (option_chatmessages) 
					    {
					    p.sendMessage(healyourself_chat);
					    }
					    if (option_actionmessages)
					    {
					    sendActionBar(p, healyourself_action);	
					    }
						if (option_healparticles) 
						{
							// World name is taken from the CraftWorld{name=...} string form
							String playerworld = p.getWorld().toString().replace("CraftWorld{name=", "").replace("}", "");
							// Seven heart effects with data value 100 are played 0.1 above the
							// feet, at offsets of 0 or ±0.5 on x and z around the player.
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(0, 0.1, 0.0), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(0.5, 0.1, 0.0), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(0.0, 0.1, 0.5), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(0.5, 0.1, 0.5), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(0, 0.1, -0.5), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(-0.5, 0.1, 0), Effect.HEART, 100);
							Bukkit.getWorld(playerworld).playEffect(p.getLocation().add(-0.5, 0.1, -0.5), Effect.HEART, 100);
						}
						}
						// Only one of the two branches runs, because the flag is tested both ways.
						if (option_healcooldown) 
						{
						// Holders of the bypass permission skip the wait check, but a timestamp is
						// still recorded for them.
						if (!sender.hasPermission(healcooldownbypass_perm_config)) 
						{
							if (cooldowns.containsKey(sender.getName()))
							{
								// Whole seconds are compared. For example, with a stored value of
								// 1000500 ms, a 30 s cooldown and now = 1020900 ms, the result is
								// 1000 + 30 − 1020 = 10 seconds left.
								long secondsLeft = ((cooldowns.get(sender.getName()) / 1000) + option_healcooldowntime) - (System.currentTimeMillis() / 1000);
								if (secondsLeft > 0)
								{
									sender.sendMessage(healcooldown_chat.replace("<cooldown>", String.valueOf(secondsLeft)));
									// Returning here skips both the heal and the timestamp update,
									// so the wait keeps counting from the last heal that
									// succeeded.
									return true;
								}
							}
						}
						 // Reached when there is no entry, when the wait has run out, or when the
						 // sender has the bypass permission.
						 Player healed = (Player) sender;
						 healed.setHealth(healed.getMaxHealth());
						 healed.setFoodLevel(20);
						 healed.setFireTicks(0);
						 if (option_chatmessages) 
						    {
							    healed.sendMessage(healyourself_chat);
						    }
						 	
						 	if (option_actionmessages) 
						 	{
						 		sendActionBar(healed, healyourself_action);
						 	}
							if (option_healparticles) 
							{
								String playerworld = healed.getWorld().toString().replace("CraftWorld{name=", "").replace("}", "");
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(0, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(0.5, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(0.0, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(0.5, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(0, 0.1, -0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(-0.5, 0.1, 0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(healed.getLocation().add(-0.5, 0.1, -0.5), Effect.HEART, 100);
							}
							 // Recorded only after a heal, so a refused attempt does not restart
							 // the wait.
							 cooldowns.put(sender.getName(), System.currentTimeMillis());
						}
					}
					else
					{
						sender.sendMessage(npheal_config);
					}	
				} catch (ClassCastException err) 
				{
					sender.sendMessage("§9Make §bsure §3you §9send §bthis §3command §9from §bthe §3game§9.");
				}
				}
			// Two or more arguments match neither branch, so nothing is sent and the call still
			// returns true.
			if (args.length == 1)
			{
				if (sender.hasPermission(healother_perm_config))
				{
					String target = args[0];
					// A null result means no online player matched the name, and the
					// unknown-player message is sent instead.
					if (Bukkit.getPlayer(target) != null) 
					{
						if (!option_healcooldown) 
						{
					Player targeted = Bukkit.getPlayer(target);
					targeted.setHealth(targeted.getMaxHealth());
					targeted.setFoodLevel(20);
					targeted.setFireTicks(0);
					if (option_chatmessages) 
				    {
					 // "<target>" here is the argument as typed, not the matched player's own
					 // name.
					 sender.sendMessage(healother_chat.replace("<target>", target).replace("<healer>", sender.getName()));
					 // The target's text already had "<target>" set to the sender's name when it
					 // was built above.
					 targeted.sendMessage(healotheryou_chat.replace("<healer>", sender.getName()));
				    }
					if (option_actionmessages) 
					{
						sendActionBar(Bukkit.getPlayer(target), healotheryou_action.replace("<healer>", sender.getName()));
					}
							if (option_healparticles) 
							{
								String playerworld = targeted.getWorld().toString().replace("CraftWorld{name=", "").replace("}", "");
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.0, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, -0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, 0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, -0.5), Effect.HEART, 100);
							}
						}
						// The cooldown is keyed by the healer, not the target, so healing several
						// players shares one wait.
						if (option_healcooldown) 
						{
						if (!sender.hasPermission(healcooldownbypass_perm_config)) 
						{
							if (cooldowns.containsKey(sender.getName()))
							{
								long secondsLeft = ((cooldowns.get(sender.getName()) / 1000) + option_healcooldowntime) - (System.currentTimeMillis() / 1000);
								if (secondsLeft > 0)
								{
									sender.sendMessage(healcooldown_chat.replace("<cooldown>", String.valueOf(secondsLeft)));
									return true;
								}
							}
						}
						 // The player is looked up again by name rather than reusing a single
						 // earlier lookup.
						 Player healedTarget = Bukkit.getPlayer(target);
						 healedTarget.setHealth(healedTarget.getMaxHealth());
						 healedTarget.setFoodLevel(20);
						 healedTarget.setFireTicks(0);
						 if (option_chatmessages) 
						    {
							    sender.sendMessage(healother_chat.replace("<target>", target).replace("<healer>", sender.getName()));
							    healedTarget.sendMessage(healotheryou_chat.replace("<healer>", sender.getName()));
						    }
						 	
						 	if (option_actionmessages) 
						 	{
						 		sendActionBar(Bukkit.getPlayer(target), healotheryou_action.replace("<healer>", sender.getName()));
						 	}
							if (option_healparticles) 
							{
								Player targeted = Bukkit.getPlayer(target);
								String playerworld = targeted.getWorld().toString().replace("CraftWorld{name=", "").replace("}", "");
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.0, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, -0.5), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, 0), Effect.HEART, 100);
								Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, -0.5), Effect.HEART, 100);
							}
							 // The healer's timestamp is stored after the target has been healed.
							 cooldowns.put(sender.getName(), System.currentTimeMillis());
						}
					}
					else 
					{
						sender.sendMessage(healunknownplayer_chat);
					}
					
				
				}
				else
				{
					sender.sendMessage(nphealother_config);
				}
			}
		}
		
		// The confirmation is sent before reloadConfig, and the next command or death reads the
		// new values.
		if (cmd.getLabel().equalsIgnoreCase("privevex-reload"))
		{
			if (sender.hasPermission(reload_perm_config))
			{
			  sender.sendMessage(reload_chat);
			  reloadConfig();
			}
			else
			{
				sender.sendMessage(npreload_config);
			}
		}
		if (cmd.getLabel().equalsIgnoreCase("healall"))
		{
			if (sender.hasPermission(healall_perm_config))
			{
				// Online players at the time of the call; an empty server just skips the loops.
				Collection<? extends Player> allplayers = Bukkit.getOnlinePlayers();
				
				for (Player play : allplayers)
				{
					play.setHealth(play.getMaxHealth());
					play.setFoodLevel(20);
					play.setFireTicks(0);
					
				}
				    // The chat text is broadcast once to everyone, not once per healed player. No
				    // cooldown applies to healall.
				    if (option_chatmessages) 
				    {
				    	Bukkit.broadcastMessage(healall_chat.replace("<healer>", sender.getName()));
				    }
				    if (option_actionmessages) 
				    {
						// A second pass over the same collection sends the action bar only after
						// every player has been healed.
						for (Player play : allplayers)
						{
						    sendActionBar(play, healall_action.replace("<healer>", sender.getName()));
						}
				    }				    
			} 
			else
			{
				sender.sendMessage(nphealall_config);
			}
		}
		return true;
	}
	
	/**
	 * Reacts to a death caused by another player. Each effect checks its own option: messages,
	 * sound and particles are sent even when the health reward is switched off.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e)
	{
		boolean option_healparticles = this.getConfig().getBoolean("Options.healparticles");
		boolean option_healkiller = this.getConfig().getBoolean("Options.healkiller");
		boolean option_healkillersound = this.getConfig().getBoolean("Options.healkiller-sound");
		String healkiller_chat = this.getConfig().getString("ChatMessages.healkiller-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		String healkiller_action = this.getConfig().getString("ActionMessages.healkiller-msg").replace("(|)", "⎟").replace("(>>)", "»").replace("(<<)", "«").replace("(tick)", "✔").replace("(<3)", "❤").replace("&", "§").replace("%q%", "'");
		
        // getKiller gives null when no player caused the death, and instanceof on null is false,
        // so such deaths are ignored.
        if (e.getEntity() instanceof Player && e.getEntity().getKiller() instanceof Player)
        {
        	if (option_healkiller) 
        	{
        		// Only health is restored here; unlike the heal commands, food level and fire
        		// ticks are left as they are.
        		e.getEntity().getKiller().setHealth(e.getEntity().getKiller().getMaxHealth());
        	}
        	if (this.getConfig().getBoolean("Options.chatmessages"))
        	{
        	    // "<target>" is filled with the name of the player who died.
        	    e.getEntity().getKiller().sendMessage(healkiller_chat.replace("<target>", e.getEntity().getName()));
        	}
        	if (this.getConfig().getBoolean("Options.actionmessages"))
        	{
        	    sendActionBar(e.getEntity().getKiller(), healkiller_action.replace("<target>", e.getEntity().getName()));
        	}

        	if (option_healkillersound) 
        	{
        		// Plays at the killer's location with volume 10 and pitch 10, sent to the killer
        		// only.
        		e.getEntity().getKiller().playSound(e.getEntity().getKiller().getLocation(), Sound.NOTE_PIANO, 10, 10);
        	}
        	if (option_healparticles) 
			{
				// Same seven-heart pattern as the heal commands, placed around the killer.
				Player targeted = e.getEntity().getKiller();
				String playerworld = targeted.getWorld().toString().replace("CraftWorld{name=", "").replace("}", "");
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, 0.0), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.0), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.0, 0.1, 0.5), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0.5, 0.1, 0.5), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(0, 0.1, -0.5), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, 0), Effect.HEART, 100);
				Bukkit.getWorld(playerworld).playEffect(targeted.getLocation().add(-0.5, 0.1, -0.5), Effect.HEART, 100);
			}
        }
	}
}
