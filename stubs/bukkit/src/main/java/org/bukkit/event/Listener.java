package org.bukkit.event;

/** Bukkit stand-in: a class whose @EventHandler methods take events. */
public interface Listener {
}
