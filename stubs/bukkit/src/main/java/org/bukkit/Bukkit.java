package org.bukkit;

import java.util.List;

/** Bukkit stand-in: the static door to the one running server. */
public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static org.bukkit.plugin.PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static World getWorld(String name) {
		return server.world.getName().equals(name) ? server.world : null;
	}

	public static List<World> getWorlds() {
		return List.of(server.world);
	}

	public static String getVersion() {
		// A fixed text; Bukkit reports the running server's version.
		return "stand-in (MC: 1.8)";
	}
}
