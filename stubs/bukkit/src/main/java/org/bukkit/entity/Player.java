package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** Bukkit stand-in: a player on the console server; an op has every permission. */
public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	public Location location;
	public boolean op;

	public Player(String name, Location location, PrintStream out) {
		this.name = name;
		this.location = location;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	/**
	 * This checks no permission node: ops get every permission and others none, unlike Bukkit,
	 * where permission defaults and attachments decide.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
