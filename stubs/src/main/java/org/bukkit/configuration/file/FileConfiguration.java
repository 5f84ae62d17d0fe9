// Stand-in for the Bukkit API: a plugin's config.yml, read with SnakeYAML, its keys looked up by dotted path.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Object values;
	/** Asked for a key that this file lacks; null for none. */
	private final FileConfiguration defaults;

	public FileConfiguration(InputStream in, FileConfiguration defaults) throws IOException
	{
		try (InputStream stream = in)
		{
			this.values = new Yaml().load(stream);
		}
		this.defaults = defaults;
	}

	public FileConfiguration options()
	{
		return this;
	}

	/** Only saving the config would copy the defaults into it, and this stand-in never saves one, so the flag is not kept. */
	public FileConfiguration copyDefaults(boolean copyDefaults)
	{
		return this;
	}

	private Object get(String path)
	{
		Object value = values;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
