package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

/** Bukkit stand-in: a configuration that is read from and written to a file. */
public abstract class FileConfiguration extends ConfigurationSection {
	protected FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;
}
