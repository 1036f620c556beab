package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/** Bukkit stand-in: an amount of one material with its data value and, once set, its meta. */
public class ItemStack {
	private final Material type;
	private final int amount;
	private final short data;
	private ItemMeta meta;

	public ItemStack(Material type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData((byte) data);
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy of the meta, to be set again with setItemMeta. */
	public ItemMeta getItemMeta() {
		// For AIR this gives a meta; Bukkit gives null.
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public String toString() {
		return "ItemStack{" + type + " x " + amount + "}";
	}
}
