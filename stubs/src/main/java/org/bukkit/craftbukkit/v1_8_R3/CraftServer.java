// Stand-in for a Minecraft 1.8 server: loads the jars in <folder>/plugins by their plugin.yml, keeps the
// online players and routes console lines, commands and deaths to the plugins. What it shows is printed.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer
{
	public final PluginManager pluginManager = new PluginManager();
	/** Online players by lower-case name. */
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public final World world = new World("world");
	public final CommandSender console = new CommandSender()
	{
		public String getName()
		{
			return "CONSOLE";
		}

		public void sendMessage(String message)
		{
			print("[console] " + message);
		}

		public boolean hasPermission(String node)
		{
			return true;
		}
	};
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PrintStream out;

	/** Starts the server in folder and enables each plugin in its plugins/. */
	public CraftServer(File folder, PrintStream out) throws Exception
	{
		this.out = out;
		Bukkit.setServer(this);
		File[] jars = new File(folder, "plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars)
		{
			if (jar.getName().endsWith(".jar"))
			{
				URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
				Map<?, ?> description;
				try (InputStream in = loader.findResource("plugin.yml").openStream())
				{
					description = new Yaml().load(in);
				}
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
				plugin.init(new File(folder, "plugins/" + description.get("name")), loader.findResource("config.yml"));
				for (Object command : ((Map<?, ?>) description.get("commands")).keySet())
				{
					// Only each command's own name is registered, so plugin.yml aliases, which
					// Bukkit honours, reach no plugin here.
					commands.put(command.toString().toLowerCase(), plugin);
				}
				plugins.add(plugin);
				plugin.onEnable();
			}
		}
	}

	public synchronized void print(String line)
	{
		out.println(line);
	}

	/** Carries out one console line, as README.md lists them. */
	public void console(String line)
	{
		String[] words = line.trim().split("\\s+");
		Player typing = players.get(words[0].toLowerCase());
		Player named = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
		if (words[0].startsWith("/"))
		{
			dispatch(console, words);
		}
		else if (typing != null && words.length > 1 && words[1].startsWith("/"))
		{
			dispatch(typing, Arrays.copyOfRange(words, 1, words.length));
		}
		else if (words[0].equals("join") && words.length == 2)
		{
			players.put(words[1].toLowerCase(), new CraftPlayer(words[1], world, players.size() * 10));
			print("[server] " + words[1] + " joined the game");
		}
		else if (words[0].equals("op") && named != null)
		{
			named.op = true;
		}
		else if (words[0].equals("perm") && named != null && words.length == 3)
		{
			named.permissions.add(words[2]);
		}
		else if (words[0].equals("hurt") && named != null && words.length == 5)
		{
			named.setHealth(Double.parseDouble(words[2]));
			named.setFoodLevel(Integer.parseInt(words[3]));
			named.setFireTicks(Integer.parseInt(words[4]));
		}
		else if (words[0].equals("kill") && named != null && words.length == 3 && players.containsKey(words[2].toLowerCase()))
		{
			named.setHealth(0);
			named.killer = players.get(words[2].toLowerCase());
			print("[server] " + named.getName() + " was slain by " + named.killer.getName());
			pluginManager.callEvent(new PlayerDeathEvent(named));
		}
		else if (words[0].equals("list"))
		{
			for (Player online : players.values())
			{
				print(online.toString());
			}
		}
		else if (!words[0].isEmpty())
		{
			print("[server] Unknown line or player: " + line);
		}
	}

	/** Hands "/label args..." to the plugin whose plugin.yml holds that command. */
	private void dispatch(CommandSender sender, String[] words)
	{
		String label = words[0].substring(1).toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null)
		{
			sender.sendMessage("Unknown command.");
			return;
		}
		try
		{
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	public void stop()
	{
		for (JavaPlugin plugin : plugins)
		{
			plugin.onDisable();
		}
	}

	/** Starts in the folder given, or the current one, and reads console lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception
	{
		CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
		{
			try
			{
				server.console(line);
			}
			catch (NumberFormatException ex)
			{
				server.print("[server] Not a number: " + ex.getMessage());
			}
		}
		server.stop();
	}
}
