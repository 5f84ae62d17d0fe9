// Stand-in for the Bukkit API: the base of a plugin, with its data folder and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	private File dataFolder;
	/** The config.yml inside the plugin's jar. */
	private URL defaultConfig;
	private FileConfiguration config;

	/** Called by the server once, before onEnable. */
	public void init(File dataFolder, URL defaultConfig)
	{
		this.dataFolder = dataFolder;
		this.defaultConfig = defaultConfig;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml from the data folder again, the jar's copy answering for what it lacks. */
	public void reloadConfig()
	{
		File file = new File(dataFolder, "config.yml");
		try
		{
			// A jar without config.yml fails here, unlike Bukkit, which then loads the file with
			// no defaults.
			FileConfiguration defaults = new FileConfiguration(defaultConfig.openStream(), null);
			config = file.exists() ? new FileConfiguration(new FileInputStream(file), defaults) : defaults;
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	/** Writes the jar's config.yml to the data folder unless one is there. */
	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		if (!file.exists())
		{
			dataFolder.mkdirs();
			try (InputStream in = defaultConfig.openStream())
			{
				Files.copy(in, file.toPath());
			}
			catch (IOException ex)
			{
				throw new UncheckedIOException(ex);
			}
		}
	}
}
