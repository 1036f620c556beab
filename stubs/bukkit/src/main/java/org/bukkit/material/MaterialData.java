package org.bukkit.material;

/** Bukkit stand-in: the data value of an item stack. */
public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
