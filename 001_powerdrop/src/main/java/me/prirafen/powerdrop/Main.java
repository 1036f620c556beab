/*
 * Keeps item drops listed in drops.yml present in the worlds of a Bukkit server. On enable it
 * registers the pickup and despawn listeners and the drop command, and copies the bundled
 * drops.yml into the data folder when none exists there. It then removes every item tagged with a
 * "powerdrop" lore line and spawns each saved entry again as a one-item stack riding a motionless
 * wither skull. dropsFile must be set before the load, copy and save helpers run.
 */
package me.prirafen.powerdrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import me.prirafen.powerdrop.commands.drop;
import me.prirafen.powerdrop.listeners.despawn;
import me.prirafen.powerdrop.listeners.pickup;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Also used by the drop command, which logs each data entry it saves through it.
	 */
	public Logger log;
	
	File dropsFile;
	/**
	 * Only created when drops.yml already exists at enable, so saveAllFiles and loadAllFiles act
	 * only in that case.
	 */
	FileConfiguration drops;
	
	public void onEnable(){
		log = getLogger();
		
		Bukkit.getServer().getPluginManager().registerEvents(new pickup(this), this);
		Bukkit.getServer().getPluginManager().registerEvents(new despawn(this), this);
		
		Bukkit.getServer().getPluginCommand("drop").setExecutor(new drop(this));
		
		dropsFile = new File(getDataFolder(), "drops.yml");
		if (dropsFile.exists()) drops = new YamlConfiguration();
		loadAllFiles();
		
		try{
			// Writes the bundled default only when drops.yml is absent, so an existing file is
			// never overwritten.
			copyFiles();
		}catch(Exception e){
			log.warning("Could not copy files (Shutting down!)");
			Bukkit.getPluginManager().disablePlugin(this);
		}
		
		log.info("Enabled");
		
		// Runs after the copy, so on a first start it reads the bundled default.
		loadDrops();
	}
	
	/**
	 * Reads drops.yml from disk, clears tagged items in every world, and respawns each entry in
	 * order.
	 */
	private void loadDrops() {
		// A fresh read, separate from the drops field, so it sees entries the drop command saved
		// since enable.
		File dropsFile = new File(this.getDataFolder()+File.separator+"drops.yml");
		YamlConfiguration dropsYaml = new YamlConfiguration();
		try {
		    dropsYaml.load(dropsFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Every world is cleared, so no tagged item is left to stand beside its entry spawned again.
		for (World world : Bukkit.getWorlds()) {
			removeDrop(world);
		}
		
		// Every saved entry is read, whatever gaps removed entries have left in the numbering.
		for(String count : dropsYaml.getConfigurationSection("drops").getKeys(false)){
			double x, y, z;
			String itemName;
			int id;
			
			World w = Bukkit.getWorld(dropsYaml.getString("drops."+count+".location.w"));
			x = Double.parseDouble(dropsYaml.getString("drops."+count+".location.x"));
			y = Double.parseDouble(dropsYaml.getString("drops."+count+".location.y"));
			z = Double.parseDouble(dropsYaml.getString("drops."+count+".location.z"));
			// The saved byte data value; createDrop casts it back to a byte.
			id = Integer.parseInt(dropsYaml.getString("drops."+count+".itemData"));
			itemName = dropsYaml.getString("drops."+count+".item");
			
			List<String> dataLines = dropsYaml.getStringList("drops."+count+".data");
		    // For a data list nopickup, nodespawn, powerdrop this builds
		    // "nopickup,nodespawn,powerdrop,"; split in createDrop drops the trailing empty piece,
		    // giving three lore lines again.
		    StringBuffer data = new StringBuffer();
		    for (int j = 0; j < dataLines.size(); j++) {
		      data.append(dataLines.get(j));
		      data.append(",");
		    }
			
			createDrop(w, new Location(w, x, y, z), itemName, id, data.toString());
		}
	}

	public void onDisable(){
		log.info("Disabled");
	}
	
	private void copyFiles() throws Exception {
	    if (!dropsFile.exists()) {
	      // Creates the plugin data folder first, since FileOutputStream cannot create missing
	      // directories.
	      dropsFile.getParentFile().mkdirs();
	      copy(this.getResource("drops.yml"), dropsFile); 
	    }
    }

	private void copy(InputStream in, File file) {
	    try {
	      OutputStream out = new FileOutputStream(file);
	      byte[] buf = new byte[1024];
	      int len;
	      // Copies in 1024-byte blocks until read returns 0 or -1 at the end of the stream.
	      while((len=in.read(buf))>0){
	        out.write(buf,0,len);
	      }
	      out.close();
	      in.close();
	    } catch (Exception e) {
	    	log.warning("Could not copy files (Shutting down!)");
	    	Bukkit.getPluginManager().disablePlugin(this);
	    }
	}

	public void saveAllFiles() {
	    try {
	      if (dropsFile.exists()) drops.save(dropsFile);
	    }catch(IOException e) {
	      log.warning("Could not save files check the permissions!");
	    }
	}

	@SuppressWarnings("deprecation")
	public void loadAllFiles() {
	    try {
	      if (dropsFile.exists()) drops.load(dropsFile);
	    }catch(Exception e){
	      log.warning("Could not load files check the permissions!"); 
	    }
	}
	
	@SuppressWarnings("deprecation")
	public void createDrop(World world, Location loc, String item, int id, String data){		
		// The name is uppercased because the drop command stores it in lowercase; the stack always
		// holds a single item.
		ItemStack itemStack = new ItemStack(Material.getMaterial(item.toUpperCase()), 1, (byte) id);
		ItemMeta meta = itemStack.getItemMeta();
				
		WitherSkull skull = world.spawn(loc, WitherSkull.class);
		// Zero direction and velocity keep the skull in place, so the item riding it stays at the
		// saved spot.
		skull.setDirection(new Vector(0, 0, 0));
		skull.setVelocity(new Vector(0, 0, 0));
				
		// Grabs the data and parses it to array
		String[] dataList = data.split(",");
		// The lore holds each flag plus the "powerdrop" marker that removeDrop matches.
		meta.setLore(Arrays.asList(dataList));
		
		// Set the new meta to the item
		itemStack.setItemMeta(meta);
		
		// Create a item and put in witherskull
		Item drop = world.dropItem(loc, itemStack);
		skull.setPassenger(drop);
	}

	public void removeDrop(World world) {
		Collection<Item> entities = world.getEntitiesByClass(Item.class);
		Iterator<Item> iterator = entities.iterator();
		while (iterator.hasNext()) {
		    Item item = iterator.next();
		    ItemStack itemStack = item.getItemStack();
		    if (itemStack.hasItemMeta()) {
		    	ItemMeta meta = itemStack.getItemMeta();
		    	// Matches only a lore line exactly equal to "powerdrop", not one that merely
		    	// contains it.
		    	if(meta.hasLore() && meta.getLore().contains("powerdrop")){
		    		item.remove();
		    	}
		    }
		}
	}
}
