package com.privevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the built plugin jar in the stand-in server, as a user does, and reads what the server prints.
 */
public class MainTest
{
	/**
	 * Gives each test a fresh root, so a config.yml written or edited by one test never reaches
	 * the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;
	/**
	 * The server names the data folder after plugin.yml's "name" key, so this path holds only
	 * while that name is privevex.
	 */
	private File config;

	@Before
	public void start() throws Exception
	{
		File plugins = folder.newFolder("plugins");
		// The server loads only files ending in .jar, so the copy's name must keep that ending.
		Files.copy(Paths.get("target/server/plugins/privevex-1.0.jar"), new File(plugins, "privevex.jar").toPath());
		// Constructing the server enables the plugin at once, so the enable line is already in out
		// before the first type() call.
		server = new CraftServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		config = new File(plugins, "privevex/config.yml");
	}

	/** Types the lines on the console and returns what the server printed since the last call. */
	private String type(String... lines)
	{
		for (String line : lines)
		{
			server.console(line);
		}
		// Reading and then resetting means the next call returns only newer output.
		String shown = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return shown;
	}

	/** Changes the plugin's config.yml on disk. */
	private void edit(String from, String to) throws Exception
	{
		// Every occurrence of from is replaced; if from is absent the file is written back
		// unchanged and the edit has no effect.
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		Files.write(config.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private static int count(String text, String regex)
	{
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
		// "a\nb\n" split on "\n" gives 3 pieces, so 2 matches.
		return text.split(regex, -1).length - 1;
	}

	@Test
	public void startWritesTheConfigAndStopDisables()
	{
		// With no lines typed, this returns only what the server printed while starting.
		assertEquals("[console] §2zHeal §aEnabled!\n", type());
		assertTrue(config.isFile());
		server.stop();
		assertEquals("[console] §4zHeal §cDisabled!\n", type());
	}

	@Test
	public void helpNeedsItsPermission()
	{
		String shown = type("join alice", "join bob", "perm alice privevex.help", "alice /privevex", "bob /privevex");
		assertTrue(shown.contains("[alice] §a/healall §7> §3heals everyplayer in the server\n"));
		assertTrue(shown.contains("[bob] §cYou don't have permission to see the help.\n"));
		// Bob must see none of the green help lines, not just the refusal.
		assertFalse(shown.contains("[bob] §a"));
	}

	@Test
	public void healHealsTheSenderWithMessagesAndHearts()
	{
		// The hurt line sets health 5, food 3 and fire ticks 100.
		type("join alice", "perm alice privevex.heal", "hurt alice 5 3 100");
		String shown = type("alice /heal", "list");
		assertTrue(shown.contains("[alice] §a❤ You have been healed.\n"));
		assertTrue(shown.contains("[alice action bar] §a❤ Healed ❤\n"));
		// Alice joined first, so she stands at 0, 64, 0; the regex accepts x and z of 0.0, 0.5 or
		// -0.5 and y 64.1, and only the count of 7 hearts is fixed.
		assertEquals(7, count(shown, "\\[effect\\] HEART in world at -?0\\.[05], 64\\.1, -?0\\.[05], data 100\n"));
		assertTrue(shown.endsWith("alice: health 20.0/20.0, food 20, fire ticks 0\n"));
	}

	@Test
	public void optionsTurnOffMessagesAndHearts() throws Exception
	{
		edit("actionmessages: true", "actionmessages: false");
		edit("chatmessages: true", "chatmessages: false");
		edit("healparticles: true", "healparticles: false");
		edit("heal-cooldown: true", "heal-cooldown: false");
		type("/privevex-reload", "join alice", "join bob", "op alice", "hurt alice 5 3 100", "hurt bob 5 3 100");
		String shown = type("alice /heal", "alice /heal bob", "alice /healall", "kill bob alice", "list");
		// The whole output is compared, so any heal message, action bar or heart left on would
		// fail; only the kill line and alice's piano note remain.
		assertEquals("[server] bob was slain by alice\n" + "[alice hears] NOTE_PIANO at 0.0, 64.0, 0.0, volume 10.0, pitch 10.0\n"
				+ "alice: health 20.0/20.0, food 20, fire ticks 0\n" + "bob: health 0.0/20.0, food 20, fire ticks 0\n", shown);
	}

	@Test
	public void healOtherHealsThatPlayerAndTellsBoth() throws Exception
	{
		type("join alice", "join bob", "perm bob privevex.heal.other");
		// On the first pass the edit replaces true with true, so cooldown stays on; the second
		// pass turns it off.
		for (String cooldown : new String[] { "true", "false" })
		{
			edit("heal-cooldown: true", "heal-cooldown: " + cooldown);
			String shown = type("/privevex-reload", "hurt alice 5 3 100", "bob /heal Alice", "list");
			// getPlayer ignores case, so "Alice" finds alice, and the reply echoes the name as
			// typed.
			assertTrue(shown.contains("[bob] §a❤ You healed §2Alice§a.\n"));
			assertTrue(shown.contains("[alice] §a❤ You have been healed by §2bob§a.\n"));
			assertTrue(shown.contains("[alice action bar] §a❤ Healed by bob ❤\n"));
			assertTrue(shown.contains("[effect] HEART in world at 0.0, 64.1, 0.0, data 100\n"));
			assertTrue(shown.contains("alice: health 20.0/20.0, food 20, fire ticks 0\n"));
		}
	}

	@Test
	public void cooldownRefusesASecondHealButNotTheBypassOrWhenOff() throws Exception
	{
		type("join alice", "join bob", "perm alice privevex.heal", "perm alice privevex.heal.other", "op bob");
		String shown = type("alice /heal", "alice /heal", "alice /heal bob");
		assertEquals(1, count(shown, Pattern.quote("[alice] §a❤ You have been healed.")));
		// The second /heal and "/heal bob" are both refused; 29 or 30 allows a second to pass
		// between the heals.
		assertEquals(2, count(shown, "\\[alice\\] §cYou can heal again in §4(29|30)§c seconds\\.\n"));
		assertFalse(shown.contains("You healed"));
		// Bob is an op and so holds every node, which lets him heal twice despite the cooldown.
		assertEquals(2, count(type("bob /heal", "bob /heal"), Pattern.quote("[bob] §a❤ You have been healed.")));
		edit("heal-cooldown: true", "heal-cooldown: false");
		assertEquals(2, count(type("/privevex-reload", "alice /heal", "alice /heal"), Pattern.quote("[alice] §a❤ You have been healed.")));
	}

	@Test
	public void healAllHealsEveryone()
	{
		type("join alice", "join bob", "perm alice privevex.healall", "hurt alice 5 3 100", "hurt bob 1 0 40");
		String shown = type("alice /healall", "list");
		assertTrue(shown.startsWith("[broadcast] §a❤ §2alice§a healed everyone.\n"));
		// Online players keep join order, so alice's action bar must come directly before bob's.
		assertTrue(shown.contains("[alice action bar] §a❤ Healed by alice ❤\n[bob action bar] §a❤ Healed by alice ❤\n"));
		assertTrue(shown.endsWith("alice: health 20.0/20.0, food 20, fire ticks 0\nbob: health 20.0/20.0, food 20, fire ticks 0\n"));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception
	{
		type("join alice", "op alice");
		edit("healyourself-msg: '&a(<3) You have been healed.'", "healyourself-msg: '&eHealed again'");
		// Before the reload the edited message is not used yet.
		assertTrue(type("alice /heal").contains("[alice] §a❤ You have been healed.\n"));
		String shown = type("alice /privevex-reload", "alice /heal");
		assertTrue(shown.startsWith("[alice] §a✔ privevex reloaded.\n"));
		assertTrue(shown.contains("[alice] §eHealed again\n"));
	}

	@Test
	public void refusesWithoutPermissionOnTheConsoleAndForAPlayerNotOnline()
	{
		type("join bob", "hurt bob 5 3 100");
		// The console holds every permission, so "/heal nobody" reaches the not-online reply,
		// while bob's state stays as hurt.
		assertEquals("[bob] §cYou don't have permission to heal yourself.\n"
				+ "[bob] §cYou don't have permission to heal other players.\n"
				+ "[bob] §cYou don't have permission to heal everyone.\n"
				+ "[bob] §cYou don't have permission to reload privevex.\n"
				+ "[console] §9Make §bsure §3you §9send §bthis §3command §9from §bthe §3game§9.\n"
				+ "[console] §cThat player is not online.\n"
				+ "bob: health 5.0/20.0, food 3, fire ticks 100\n",
				type("bob /heal", "bob /heal bob", "bob /healall", "bob /privevex-reload", "/heal", "/heal nobody", "list"));
	}

	@Test
	public void killerIsHealedAndRewarded()
	{
		// Bob joined second, so he stands at x 10.
		type("join alice", "join bob", "hurt bob 4 10 60");
		String shown = type("kill alice bob", "list");
		assertTrue(shown.contains("[bob] §a❤ You killed §2alice§a and have been healed.\n"));
		assertTrue(shown.contains("[bob action bar] §a❤ Killed alice, healed ❤\n"));
		assertTrue(shown.contains("[bob hears] NOTE_PIANO at 10.0, 64.0, 0.0, volume 10.0, pitch 10.0\n"));
		assertTrue(shown.contains("[effect] HEART in world at 10.0, 64.1, 0.0, data 100\n"));
		// A kill restores health only; the food and fire ticks stay as set, unlike /heal.
		assertTrue(shown.endsWith("bob: health 20.0/20.0, food 10, fire ticks 60\n"));
	}

	@Test
	public void sendActionBarReachesThatPlayer()
	{
		type("join alice", "join bob");
		// Called directly, the action bar goes through bob's handle as a type-2 chat packet.
		Main.sendActionBar(Bukkit.getPlayer("bob"), "§aHello");
		assertEquals("[bob action bar] §aHello\n", type());
	}
}
