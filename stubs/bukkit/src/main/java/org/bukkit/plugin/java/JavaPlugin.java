package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Bukkit stand-in: the base of a plug-in's main class; the server sets its data folder and logger. */
public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private Logger logger;

	public final void init(File dataFolder, Logger logger) {
		this.dataFolder = dataFolder;
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** A file packed in the plug-in's jar, or null. */
	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
