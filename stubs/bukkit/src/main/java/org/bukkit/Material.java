package org.bukkit;

/** Bukkit stand-in: the empty hand, the spawn egg and a few items for players to hold. */
public enum Material {
	AIR, MONSTER_EGG, DIAMOND, STONE, WOOL, APPLE, GOLD_INGOT;

	/** The material of that exact name, or null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) return material;
		}
		return null;
	}
}
