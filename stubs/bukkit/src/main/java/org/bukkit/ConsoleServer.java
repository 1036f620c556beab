package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit stand-in: the host's part. Loads one plug-in jar (or classes folder) by its plugin.yml,
 * gives it a data folder, enables it and then takes typed lines until `stop`; see the README.
 */
public class ConsoleServer extends Server {
	private final ClassLoader loader;
	private final Map<String, Object> description;
	private final File dataFolder;
	private JavaPlugin plugin;

	public ConsoleServer(File jar, File dataFolder, PrintStream out) throws IOException {
		super(out);
		this.dataFolder = dataFolder;
		loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
	}

	/** Creates the main class, registers its commands with their aliases and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws ReflectiveOperationException {
		Bukkit.server = this;
		String name = (String) description.get("name");
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getLevel() + " [" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(dataFolder, logger);
		commands.clear();
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, entry) -> {
			PluginCommand command = new PluginCommand(label, (String) entry.get("usage"));
			commands.put(label, command);
			((List<String>) entry.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
		});
		pluginManager.enablePlugin(plugin);
	}

	public void stop() {
		// Only disables the plug-in: players stay joined, unlike a real server, which disconnects
		// them on shutdown.
		pluginManager.disablePlugin(plugin);
	}

	/** Does what one typed line says; false after `stop`. */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "stop":
				return false;
			case "join":
				Player joined = new Player(words[1], new Location(world, 0, 64, 0), out);
				players.put(words[1], joined);
				pluginManager.callEvent(new PlayerJoinEvent(joined));
				break;
			case "op":
				player(words[1]).op = true;
				break;
			case "tp":
				player(words[1]).location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				break;
			case "hold":
				Material material = Material.valueOf(words[2].toUpperCase());
				player(words[1]).getInventory().setItemInHand(new ItemStack(material, 1, words.length > 3 ? Short.parseShort(words[3]) : 0));
				break;
			case "pickup":
				Item item = item(words[2]);
				PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(player(words[1]), item);
				pluginManager.callEvent(pickup);
				if (!pickup.isCancelled()) {
					item.remove();
					// The picked-up stack replaces what the player holds, where a real server puts
					// it into a free inventory slot.
					pickup.getPlayer().getInventory().setItemInHand(item.getItemStack());
				}
				out.println(pickup.isCancelled() ? "not picked up" : "picked up");
				break;
			case "despawn":
				ItemDespawnEvent despawn = new ItemDespawnEvent(item(words[1]));
				pluginManager.callEvent(despawn);
				if (!despawn.isCancelled()) despawn.getEntity().remove();
				out.println(despawn.isCancelled() ? "not despawned" : "despawned");
				break;
			case "entities":
				world.entities.forEach(out::println);
				break;
			default:
				if (words[0].startsWith("/")) dispatchCommand(console, line.trim().substring(1));
				else if (words.length > 1 && words[1].startsWith("/")) dispatchCommand(player(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
				else out.println("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
		return true;
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) throw new IllegalArgumentException("no player " + name);
		return player;
	}

	private Item item(String id) {
		for (Entity entity : world.entities) {
			if (entity instanceof Item item && entity.id == Integer.parseInt(id)) return item;
		}
		throw new IllegalArgumentException("no item " + id);
	}

	/** java -jar bukkit-standin.jar PLUGIN.jar [DATA_FOLDER]; the data folder is plugins/JAR_NAME by default. */
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]);
		File dataFolder = args.length > 1 ? new File(args[1]) : new File("plugins", jar.getName().replaceFirst("\\.jar$", ""));
		ConsoleServer server = new ConsoleServer(jar, dataFolder, System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && server.line(line); line = in.readLine()) {
		}
		server.stop();
	}
}
