package org.bukkit.event.entity;

import org.bukkit.entity.Item;

/** Bukkit stand-in: an item is about to despawn; a cancelled despawn keeps it. */
public class ItemDespawnEvent {
	private final Item item;
	private boolean cancelled;

	public ItemDespawnEvent(Item item) {
		this.item = item;
	}

	public Item getEntity() {
		return item;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
