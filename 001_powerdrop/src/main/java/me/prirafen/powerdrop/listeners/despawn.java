/*
 * Cancels the Bukkit despawn event for dropped items whose lore has a line reading exactly
 * "nodespawn", so those items stay on the ground.
 */
package me.prirafen.powerdrop.listeners;

import me.prirafen.powerdrop.Main;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class despawn implements Listener{

Main m;
	
	public despawn(Main m) {
		this.m = m;
	}
	
	@EventHandler
	public void onDespawn(ItemDespawnEvent event){
		Item item = event.getEntity();
		ItemStack is = item.getItemStack();
		if(is.hasItemMeta()){
			ItemMeta im = is.getItemMeta();
			if(im.getLore() != null){
				// Matching uses whole-line equality, so "NoDespawn" or "nodespawn x" won't match.
				if(im.getLore().contains("nodespawn")){
					event.setCancelled(true);
				}
			}
		}
	}
}
