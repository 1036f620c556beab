package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Bukkit stand-in: keeps the enabled plug-ins and hands each event to every handler that takes it. */
public class PluginManager {
	private final List<Plugin> enabled = new ArrayList<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	/** Every @EventHandler method of the listener, private ones too, as a server does. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			// Drops every plug-in's handlers; Bukkit drops only this plug-in's.
			handlers.clear();
			plugin.onDisable();
		}
	}

	/** Calls each handler of the event's type, cancelled or not, as handlers that don't ignore it are. */
	public void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					// Bukkit logs this, not throws.
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}
}
