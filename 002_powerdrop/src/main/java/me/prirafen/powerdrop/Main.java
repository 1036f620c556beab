/*
 * Keeps item drops, including numbered easter egg drops, saved in drops.yml and respawns them, and
 * tracks in players.yml which eggs each player has picked up. On enable it registers the pickup
 * and despawn listeners, this class as a listener and the drop command, then copies bundled
 * defaults for any missing YAML file, refreshes config.yml and respawns every saved drop. Each
 * spawned drop carries its data lines as lore and a display name of "easter:<id>" or
 * "normal:<id>". removeDrop finds drops again by a "powerdrop" lore line or skull name. The pickup
 * and join handlers read and write the YAML files from disk on each event rather than through the
 * cached fields.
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener{
	public Logger log;
	/**
	 * File and configuration pairs for drops.yml, players.yml and config.yml. Each configuration
	 * object is created in onEnable only when its file already exists, and loadAllFiles and
	 * saveAllFiles skip any pair whose file is absent.
	 */
	File dropsFile;
	FileConfiguration drops;
	File playersFile;
	FileConfiguration players;
	File configFile;
	FileConfiguration config;
	
	public void onEnable() {
		log = this.getLogger();
		Bukkit.getServer().getPluginManager().registerEvents(new pickup(this), this);
		Bukkit.getServer().getPluginManager().registerEvents(new despawn(this), this);
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getServer().getPluginCommand("drop").setExecutor(new drop(this));
		dropsFile = new File(this.getDataFolder(), "drops.yml");
		if(dropsFile.exists()){
		drops = new YamlConfiguration();
		}
		playersFile = new File(this.getDataFolder(), "players.yml");
		if(playersFile.exists()){
		players = new YamlConfiguration();
		}
		configFile = new File(this.getDataFolder(), "config.yml");
		if(configFile.exists()){
		config = new YamlConfiguration();
		}
		// Loads the cached configurations before copyFiles runs, so a file copied in by copyFiles
		// on this enable is not in the cached fields.
		this.loadAllFiles();
		try {
			// A failure here disables the plugin, but the rest of onEnable still runs afterwards.
			this.copyFiles();
		} catch (Exception e) {
			log.warning("Could not copy files (Shutting down!)");
			Bukkit.getPluginManager().disablePlugin(this);
			}
		updateConfig();
		// Any server version string containing "1.8" sets version to 1.8; every other version
		// keeps the field's default of 1.7.
		if (Bukkit.getVersion().contains("1.8")) {
			version = 1.8;
			log.info("using version 1.8");
		} else {
			log.info("using version 1.7");
		}
		log.info("Enabled");
		// Runs last, so config.yml already holds the recomputed easter.total and the default files
		// exist before drops are respawned.
		loadDrops();
	}
	


	/**
	 * Respawns every saved drop. Entries are numbered drops.0, drops.1, and so on, and every
	 * saved entry is read, whatever gaps removed entries have left.
	 */
	public void loadDrops() {
		File dropsFile = new File(getDataFolder() + File.separator + "drops" + ".yml");
		YamlConfiguration dropsYaml = new YamlConfiguration();
		File playersFile = new File(getDataFolder() + File.separator + "players" + ".yml");
		YamlConfiguration playersYaml = new YamlConfiguration();
		try {
			dropsYaml.load(dropsFile);
			playersYaml.load(playersFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Clears existing plugin drops in every world first, so enabling again does not leave
		// duplicates.
		for(World world : Bukkit.getWorlds()){
		removeDrop(world);
		}
		// getKeys(false) returns only the direct children of "drops", that is, one key per saved
		// drop.
		for(String count : dropsYaml.getConfigurationSection("drops").getKeys(false)){
			World w = Bukkit.getWorld(dropsYaml.getString("drops." + count + ".location.w"));
			double x = Double.parseDouble(dropsYaml.getString("drops." + count + ".location.x"));
			double y = Double.parseDouble(dropsYaml.getString("drops." + count + ".location.y"));
			double z = Double.parseDouble(dropsYaml.getString("drops." + count + ".location.z"));
			int type = Integer.parseInt(dropsYaml.getString("drops." + count + ".itemData"));
			int id = Integer.parseInt(dropsYaml.getString("drops." + count + ".id"));
			String itemName = dropsYaml.getString("drops." + count + ".item");
			List<String> dataLines = dropsYaml.getStringList("drops." + count + ".data");
			// Joins the data lines with a trailing comma; for example, ["powerdrop","easter"]
			// becomes "powerdrop,easter,", and createDrop splits it back into the same two lore
			// lines.
			StringBuffer data = new StringBuffer();
			for(int i = 0; i < dataLines.size(); i ++){
			data.append(dataLines.get(i));
			data.append(",");
			}
			this.createDrop(w, new Location(w, x, y ,z), itemName, type, id, data.toString());
		}
	}

	public void onDisable() {
		log.info("Disabled");
	}
	
	  public void updateConfig() {
		File dropsFile = new File(getDataFolder() + File.separator + "drops" + ".yml");
		YamlConfiguration dropsYaml = new YamlConfiguration();
		File playersFile = new File(getDataFolder() + File.separator + "players" + ".yml");
		YamlConfiguration playersYaml = new YamlConfiguration();
		File configFile = new File(getDataFolder() + File.separator + "config" + ".yml");
		YamlConfiguration configYaml = new YamlConfiguration();
		try {
			dropsYaml.load(dropsFile);
			playersYaml.load(playersFile);
			configYaml.load(configFile);
		} catch (Exception e1) {
			e1.printStackTrace();
			// A file that can't be read is not saved over.
			return;
		}
		int total_eggs = 0;
		// Counts every drop entry whose data mentions "easter" anywhere, so config's easter.total
		// always matches the saved eggs after each enable.
		for(String i : dropsYaml.getConfigurationSection("drops").getKeys(false)){
			if(dropsYaml.getString("drops." + i + ".data").contains("easter")){
				total_eggs++;
			}
		}
		configYaml.set("easter.total", total_eggs);
		// Only missing keys get defaults, so messages a server owner has edited are kept.
		if(!configYaml.contains("messages.egg-found")){
			configYaml.set("messages.egg-found", "&2&lYou found a easter egg! &r&b(&6%found%&b/&6%max%&b)");
		}
		if(!configYaml.contains("easter.command-to-run-if-all-eggs-are-found")){
			configYaml.set("easter.command-to-run-if-all-eggs-are-found", "broadcast %player% found all easter eggs!");
		}
		try {
			configYaml.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each missing file gets its data folder created and is then filled from the same-named
	 * resource bundled in the plugin jar; existing files are left untouched.
	 */
	private void copyFiles() throws Exception {
		if (!dropsFile.exists()) {
			dropsFile.getParentFile().mkdirs();
			copy(this.getResource("drops.yml"), dropsFile);
		}
		if (!playersFile.exists()) {
			playersFile.getParentFile().mkdirs();
			copy(this.getResource("players.yml"), playersFile);
		}
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(this.getResource("config.yml"), configFile);
		}
	}

	/**
	 * Streams the resource in 1024-byte chunks until read returns no more bytes, then closes both
	 * streams; any error logs a warning and disables the plugin.
	 */
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			log.warning("Could not copy files (Shutting down!)");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}

	/**
	 * A save error stops the remaining saves, because all three saves share one try block.
	 */
	public void saveAllFiles() {
		try {
			if (dropsFile.exists())
				drops.save(dropsFile);
			if (playersFile.exists())
				players.save(playersFile);
			if (configFile.exists())
				config.save(configFile);
		} catch (IOException e) {
			log.warning("Could not save files check the permissions!");
			}
	}

	/**
	 * A load error stops the remaining loads in the same way.
	 */
	public void loadAllFiles() {
		try {
			if (dropsFile.exists())
				drops.load(dropsFile);
			if (playersFile.exists())
				players.load(playersFile);
			if (configFile.exists())
				config.load(configFile);
		} catch (Exception e) {
			log.warning("Could not load files check the permissions!");
			}
	}
	/**
	 * Spawns one drop item at loc whose lore is the comma-separated data, so the lore decides
	 * whether removeDrop, the egg check and the air mount treat it as a plugin drop.
	 */
	public void createDrop(World world, Location loc, String item, int type ,int id, String data){
		// The material name is upper-cased before lookup, and type is cast to a byte and used as
		// the item's data value.
		ItemStack is = new ItemStack(Material.getMaterial(item.toUpperCase()), 1, (byte) type);
		ItemMeta im = is.getItemMeta();
		// String.split drops trailing empty strings, so the trailing comma added by loadDrops does
		// not become a blank lore line.
		List<String> dataList = Arrays.asList(data.split(","));
		im.setLore(dataList);
		is.setItemMeta(im);
		if(data.contains("easter")){
		im.setDisplayName("easter:" + id);
		}
		else {
		im.setDisplayName("normal:" + id);
		}
		// The display name is set after the first setItemMeta, so the meta has to be applied again
		// for the name to reach the stack.
		is.setItemMeta(im);
		Item drop = world.dropItem(loc, is);
		// With an "inair" lore line, the item rides a motionless wither skull, which keeps it at
		// the spawn point.
		if(im.getLore().contains("inair")){
		WitherSkull skull = world.spawn(loc, WitherSkull.class);
		skull.setDirection(new Vector(0, 0, 0));
		skull.setVelocity(new Vector(0, 0, 0));
		// The hidden name "powerdrop" is how removeDrop later finds this skull.
		skull.setCustomName("powerdrop");
		skull.setCustomNameVisible(false);
		skull.setPassenger(drop);
		}
	}
	
	/**
	 * Removes only items with a "powerdrop" lore line and skulls named "powerdrop", so drops whose
	 * data lacks "powerdrop" survive this cleanup.
	 */
	public void removeDrop(World world){
		if(version >= 1.7){
		Collection<Item> entities = world.getEntitiesByClass(Item.class);
		Collection<WitherSkull> skulls = world.getEntitiesByClass(WitherSkull.class);
		Iterator<Item> i = entities.iterator();
		Iterator<WitherSkull> i1 = skulls.iterator();
		while(i.hasNext()){
			Item item = i.next();
			ItemStack is = item.getItemStack();
			if(is.hasItemMeta()){
				ItemMeta im = is.getItemMeta();
				if(im.hasLore() && im.getLore().contains("powerdrop")){
					item.remove();
				}
			}
		}
		while(i1.hasNext()){
			WitherSkull skull = i1.next();
			if("powerdrop".equals(skull.getCustomName())){
			skull.remove();
			}
		}
		}
	}
	/**
	 * Set to 1.8 in onEnable on 1.8 servers; both values pass the check in removeDrop.
	 */
	double version = 1.7;
	
	/**
	 * Handles easter egg pickups: it checks the item against each saved drop's material, and a new
	 * egg raises the player's count, sends the found message and saves players.yml.
	 */
	@EventHandler
	public void PickupItem(PlayerPickupItemEvent e){
		File dropsFile = new File(getDataFolder() + File.separator + "drops" + ".yml");
		YamlConfiguration dropsYaml = new YamlConfiguration();
		File playersFile = new File(getDataFolder() + File.separator + "players" + ".yml");
		YamlConfiguration playersYaml = new YamlConfiguration();
		File configFile = new File(getDataFolder() + File.separator + "config" + ".yml");
		YamlConfiguration configYaml = new YamlConfiguration();
		try {
			dropsYaml.load(dropsFile);
			playersYaml.load(playersFile);
			configYaml.load(configFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Item item = e.getItem();
		ItemStack is = item.getItemStack();
		for(String i : dropsYaml.getConfigurationSection("drops").getKeys(false)){
		Material it = Material.getMaterial(dropsYaml.getString("drops." + i + ".item").toUpperCase());
			if(is.hasItemMeta()){
				ItemMeta im = is.getItemMeta();
				// The egg counts only if the item's lore has both "powerdrop" and "easter" and its
				// id is not yet one of the ids in the player's egg list.
				if(item.getItemStack().toString().contains(it.toString()) && im.hasLore() && im.getLore().contains("powerdrop") && im.getLore().contains("easter") && !Arrays.asList(playersYaml.getString(e.getPlayer().getName() + ".eggs").split(",")).contains(im.getDisplayName().split(":")[1])){
				// The new total comes from the stored count plus one; for example, a stored "2"
				// gives 3, which fills %found%.
				int eggs_found = Integer.parseInt(playersYaml.getString(e.getPlayer().getName() + ".eggs-found")) + 1;
				// Fills %found% and %max%, then turns every & into the section sign, so &2 becomes
				// a colour code.
				e.getPlayer().sendMessage(configYaml.getString("messages.egg-found").replaceAll("%found%", String.valueOf(eggs_found)).replaceAll("%max%", configYaml.getString("easter.total")).replaceAll("&", "§"));
				// Appends the egg id to the player's comma list; for example, "" becomes ",3" and
				// then ",3,5". Because the list is updated in memory, later drop entries in this
				// same loop no longer count this id.
				playersYaml.set(e.getPlayer().getName() + ".eggs", playersYaml.getString(e.getPlayer().getName() + ".eggs") + "," + im.getDisplayName().split(":")[1]);
				int eggs = playersYaml.getInt(e.getPlayer().getName() + ".eggs-found");
				eggs++;
				playersYaml.set(e.getPlayer().getName() + ".eggs-found", eggs);
					// The all-found command runs once from the console, and only when the count
					// exactly reaches easter.total; the all-eggs-found flag blocks any repeat.
					if(eggs_found == configYaml.getInt("easter.total") && !playersYaml.getBoolean(e.getPlayer().getName() + ".all-eggs-found")){
						String cmd = configYaml.getString("easter.command-to-run-if-all-eggs-are-found").replaceAll("%player%", e.getPlayer().getName());
						this.getServer().dispatchCommand(this.getServer().getConsoleSender(), cmd);
					playersYaml.set(e.getPlayer().getName() + ".all-eggs-found", true);
					}
					try {
						playersYaml.save(playersFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Gives a joining player default egg fields without touching existing ones, and returns before
	 * saving if players.yml can't be read, so the file is not overwritten.
	 */
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent e) {
		File playersFile = new File(getDataFolder() + File.separator + "players" + ".yml");
		YamlConfiguration playersYaml = new YamlConfiguration();
		try {
			playersYaml.load(playersFile);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
			if(!playersYaml.contains(e.getPlayer().getName() + ".eggs-found")){
				playersYaml.set(e.getPlayer().getName() + ".eggs-found", 0);
			}
			if(!playersYaml.contains(e.getPlayer().getName() + ".eggs")){
				playersYaml.set(e.getPlayer().getName() + ".eggs", "");
			}
			if(!playersYaml.contains(e.getPlayer().getName() + ".all-eggs-found")){
				// An empty string here is not a boolean, so the pickup check reads it as false
				// until the flag is set to true.
				playersYaml.set(e.getPlayer().getName() + ".all-eggs-found", "");
			}			
			try {
				playersYaml.save(playersFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	}
}
