package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Bukkit stand-in: an item stack lying in the world. */
public class Item extends Entity {
	private final ItemStack stack;

	public Item(ItemStack stack) {
		this.stack = stack;
	}

	public ItemStack getItemStack() {
		return stack;
	}

	public String toString() {
		ItemMeta meta = stack.getItemMeta();
		return super.toString() + " " + stack.getType() + ":" + stack.getData().getData() + " lore "
				+ meta.getLore() + " display " + meta.getDisplayName();
	}
}
