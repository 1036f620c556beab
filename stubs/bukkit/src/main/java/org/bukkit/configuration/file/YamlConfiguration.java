package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Bukkit stand-in: a configuration in a YAML file, read and written by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
	public void load(File file) throws IOException {
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			map = textKeys(new Yaml().load(in));
		}
	}

	/**
	 * Unlike Bukkit, which creates missing parent folders before writing, this save throws when
	 * the file's folder does not exist.
	 */
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}

	/** YAML reads `0:` as a number; a configuration's keys are text. */
	private static Map<String, Object> textKeys(Object yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (yaml instanceof Map<?, ?> read) {
			read.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? textKeys(value) : value));
		}
		return map;
	}
}
