package org.bukkit.plugin;

/** Bukkit stand-in: a plug-in that the server enables and disables. */
public interface Plugin {
	void onEnable();

	void onDisable();
}
