package org.bukkit.inventory;

import org.bukkit.Material;

/** Bukkit stand-in: a player's inventory, of which only the hand is kept. */
public class PlayerInventory {
	private ItemStack hand = new ItemStack(Material.AIR, 0, (short) 0);

	public ItemStack getItemInHand() {
		return hand;
	}

	public void setItemInHand(ItemStack stack) {
		hand = stack;
	}
}
