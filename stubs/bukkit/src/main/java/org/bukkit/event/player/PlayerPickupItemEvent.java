package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

/** Bukkit stand-in: a player is about to pick an item up; a cancelled pickup leaves it lying. */
public class PlayerPickupItemEvent {
	private final Player player;
	private final Item item;
	private boolean cancelled;

	public PlayerPickupItemEvent(Player player, Item item) {
		this.player = player;
		this.item = item;
	}

	public Player getPlayer() {
		return player;
	}

	public Item getItem() {
		return item;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
