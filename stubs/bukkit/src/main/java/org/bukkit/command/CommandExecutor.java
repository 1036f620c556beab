package org.bukkit.command;

/** Bukkit stand-in: what runs a plug-in's command; false makes the server answer with the usage. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
