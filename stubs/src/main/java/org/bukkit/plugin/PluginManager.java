// Stand-in for the Bukkit API: keeps the registered listeners and delivers events to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		// Public methods only, unlike Bukkit, which also registers private ones.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/** Calls each handler whose parameter takes this event; a handler's failure is printed and the rest still run. */
	public void callEvent(Object event)
	{
		for (Object[] handler : handlers)
		{
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event))
			{
				try
				{
					method.invoke(handler[0], event);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
