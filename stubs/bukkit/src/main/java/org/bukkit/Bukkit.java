package org.bukkit;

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

	public static String getVersion() {
		return "stand-in (MC: 1.8)";
	}
}
