package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

/** Bukkit stand-in: an entity in a world; the fields are the console server's bookkeeping. */
public class Entity {
	public int id;
	public Location location;
	public List<Entity> world;
	private Entity passenger;
	private String customName;

	public void remove() {
		world.remove(this);
	}

	public void setPassenger(Entity passenger) {
		this.passenger = passenger;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public String getCustomName() {
		return customName;
	}

	/**
	 * Does nothing here; Bukkit toggles the name tag.
	 */
	public void setCustomNameVisible(boolean visible) {
	}

	/** The console's `entities` line: number, kind, location, custom name and what it carries. */
	public String toString() {
		return id + " " + getClass().getSimpleName() + " at " + location
				+ (customName == null ? "" : " named " + customName)
				+ (passenger == null ? "" : " carrying " + passenger.id);
	}
}
