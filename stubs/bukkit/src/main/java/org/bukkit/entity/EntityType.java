package org.bukkit.entity;

/** Bukkit stand-in: the mob kinds that spawn eggs are made for, with Minecraft's type ids. */
public enum EntityType {
	BAT(65), BLAZE(61), CAVE_SPIDER(59), CHICKEN(93), COW(92), CREEPER(50), ZOMBIE(54), ENDERMAN(58),
	GHAST(56), GUARDIAN(68), HORSE(100), PIG(90), PIG_ZOMBIE(57), WOLF(95);

	private final short typeId;

	EntityType(int typeId) {
		this.typeId = (short) typeId;
	}

	public short getTypeId() {
		return typeId;
	}
}
