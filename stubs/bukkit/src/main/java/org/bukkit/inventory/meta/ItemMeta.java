package org.bukkit.inventory.meta;

import java.util.List;

/** Bukkit stand-in: an item's lore and display name. */
public class ItemMeta {
	private List<String> lore;
	private String displayName;

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		// The copy shares this lore list, while Bukkit's meta copies lore lists.
		copy.lore = lore;
		copy.displayName = displayName;
		return copy;
	}
}
