package org.bukkit.command;

/** Bukkit stand-in: a command by its name in plugin.yml. */
public class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
