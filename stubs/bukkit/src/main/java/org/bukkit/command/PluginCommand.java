package org.bukkit.command;

/** Bukkit stand-in: a command that plugin.yml declares, run by the executor that the plug-in sets. */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public String getUsage() {
		return usage;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// With no executor set this throws. Bukkit uses the owning plug-in.
		return executor.onCommand(sender, this, label, args);
	}
}
