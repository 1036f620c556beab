package org.bukkit.entity;

import org.bukkit.util.Vector;

/** Bukkit stand-in: a wither skull, which the plug-ins use to hold an item still in the air. */
public class WitherSkull extends Entity {
	private Vector direction, velocity;

	public void setDirection(Vector direction) {
		this.direction = direction;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public String toString() {
		return super.toString() + " direction " + direction + " velocity " + velocity;
	}
}
