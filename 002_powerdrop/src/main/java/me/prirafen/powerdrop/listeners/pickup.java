/*
 * Stops players from picking up items whose lore holds a line reading exactly nopickup or easter,
 * by cancelling the pickup event.
 */
package me.prirafen.powerdrop.listeners;

import me.prirafen.powerdrop.Main;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class pickup implements Listener { //No Pickup
	Main plugin;
	public pickup(Main p){this.plugin=p;}
	@EventHandler
	public void onPickup(PlayerPickupItemEvent Event){
		Item item = Event.getItem();
		ItemStack is = item.getItemStack();
		// Items without meta are skipped, and a null lore list is checked before use. contains
		// compares whole lore lines, so a line with extra text does not match.
		if(is.hasItemMeta()){
		ItemMeta im = is.getItemMeta();
			if(im.getLore() != null){
				if((im.getLore().contains("nopickup")) || (im.getLore().contains("easter"))){
					Event.setCancelled(true);
				}
			}
		}
	}
}
