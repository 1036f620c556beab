package org.bukkit.command;

/** Bukkit stand-in: whoever runs a command, a player or the console. */
public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
