package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Bukkit stand-in: the server's plug-in manager, commands, players and its one world. */
public class Server {
	final PrintStream out;
	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, PluginCommand> commands = new HashMap<>();
	final PluginManager pluginManager = new PluginManager();
	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Runs a command line without its slash: `broadcast TEXT` or a plug-in's command or alias. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("broadcast")) {
			String text = line.trim().substring("broadcast".length()).trim();
			players.values().forEach(p -> p.sendMessage(text));
			out.println(text);
			return true;
		}
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// Sent whole; Bukkit swaps <command> for the label and sends a nonempty usage line by
			// line.
			sender.sendMessage(command.getUsage());
		}
		return true;
	}
}
