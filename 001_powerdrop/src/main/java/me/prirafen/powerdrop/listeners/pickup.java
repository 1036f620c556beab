/*
 * Cancels the Bukkit pickup event for dropped items whose lore has a line reading exactly
 * "nopickup", so players cannot collect them.
 */
package me.prirafen.powerdrop.listeners;

import me.prirafen.powerdrop.Main;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class pickup implements Listener{

Main m;
	
	public pickup(Main m) {
		this.m = m;
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent event){
		Item item = event.getItem();
		ItemStack is = item.getItemStack();
		if(is.hasItemMeta()){
			ItemMeta im = is.getItemMeta();
			if(im.getLore() != null){
				// Matching uses whole-line equality, so "NoPickup" or "nopickup x" won't match.
				if(im.getLore().contains("nopickup")){
					event.setCancelled(true);
				}
			}
		}
	}
}
