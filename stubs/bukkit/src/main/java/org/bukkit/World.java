package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Bukkit stand-in: a world is a numbered list of entities, with no game rules. */
public class World {
	private final String name;
	final List<Entity> entities = new ArrayList<>();
	private int lastId;

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		try {
			return add(type.getDeclaredConstructor().newInstance(), location);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Drops a copy of the stack, as a server does, so later changes to the given stack stay out. */
	public Item dropItem(Location location, ItemStack stack) {
		// Always one item, unlike Bukkit, which keeps the stack's amount.
		ItemStack copy = new ItemStack(stack.getType(), 1, stack.getData().getData());
		if (stack.hasItemMeta()) copy.setItemMeta(stack.getItemMeta());
		return add(new Item(copy), location);
	}

	public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities) {
			if (type.isInstance(entity)) found.add(type.cast(entity));
		}
		return found;
	}

	private <T extends Entity> T add(T entity, Location location) {
		entity.id = ++lastId;
		entity.location = location;
		entity.world = entities;
		entities.add(entity);
		return entity;
	}
}
