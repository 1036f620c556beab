/*
 * Keeps dropped items from despawning when their lore holds a line reading exactly nodespawn or
 * easter, by cancelling the despawn event.
 */
package me.prirafen.powerdrop.listeners;

import me.prirafen.powerdrop.Main;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class despawn implements Listener { //No Despawn
	Main plugin;
	public despawn(Main p){this.plugin=p;}
	@EventHandler
	public void onDespawn(ItemDespawnEvent Event)
	{
		Item item = Event.getEntity();
		ItemStack is = item.getItemStack();
		// Items without meta are skipped, and a null lore list is checked before use. contains
		// compares whole lore lines, so a line with extra text does not match.
		if(is.hasItemMeta()){
		ItemMeta im = is.getItemMeta();
			if(im.getLore() != null){
				if(im.getLore().contains("nodespawn") || im.getLore().contains("easter")){
				    Event.setCancelled(true);
				}
			}
		}
	}
}
