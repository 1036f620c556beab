/*
 * Handles the drop and pd commands, which keep placed drops in drops.yml under numeric keys and
 * remove them by id. Each call first loads the file, then branches on the first argument. create
 * builds an entry from either a random spawn egg (easter) or the held item (normal), saves it and
 * passes the same values to the plugin's createDrop. remove deletes one entry and has the plugin
 * reload its drops. The flag words written here, nopickup, nodespawn and easter, are the same
 * words the despawn and pickup listeners test for.
 */
package me.prirafen.powerdrop.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import me.prirafen.powerdrop.Main;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class drop implements CommandExecutor {
	Main plugin;
	public drop(Main p){this.plugin = p;}
	/**
	 * Returns true only on a load failure, a non-player sender or a completed create. Every other
	 * path falls through to false, which Bukkit treats as wrong usage; that includes a finished
	 * remove, usage and a missing permission.
	 */
	public boolean onCommand(CommandSender sender,Command cmd,String commandLabel,String[] args){
		// Reads drops.yml from the plugin data folder. A failed load stops the command, so the
		// file is not saved over.
		File dropsFile = new File(plugin.getDataFolder() + File.separator + "drops" + ".yml");
	    YamlConfiguration dropsYaml = new YamlConfiguration();
	    try {
			dropsYaml.load(dropsFile);
		} catch (Exception e1) {
			e1.printStackTrace();
			sender.sendMessage("could not read drops.yml");
			return true;
		}
		// The file is loaded before this name check, so it is read even for a command this
		// executor does not handle.
		if(cmd.getName().equalsIgnoreCase("drop") || cmd.getName().equalsIgnoreCase("pd")){ 
			if(!(sender instanceof Player)){
				sender.sendMessage("you must be a player");
				return true;
			}
			Player player = (Player)sender;
			// A create or remove without pd.cmd.create matches no branch and ends silently with
			// false.
			if(args.length < 1){
				sender.sendMessage("not enough arguments");
			}else if(args[0].equalsIgnoreCase("create") && player.hasPermission("pd.cmd.create")){
				// With x y z the drop goes there, in the player's world, and the last argument is
				// its type.
				Location at = player.getLocation();
				// Only exactly five arguments count as coordinates. With three or four, args[1] is
				// a number and ends as an unknown type. For example, create 10 64 -5 easter is
				// rebuilt as create easter, so the type checks below see one shape.
				if(args.length == 5){
					try {
						at = new Location(player.getWorld(), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
					} catch (NumberFormatException e) {
						sender.sendMessage("x y z must be numbers");
						return false;
					}
					args = new String[]{args[0], args[4]};
				}
				if(args.length < 2){
					sender.sendMessage("not enough arguments");
				}else if(args[1].equalsIgnoreCase("easter")){
					// The coordinates come from at but the world from the player; they match
					// because at was built in the player's world.
					double X = at.getX();
					double Y = at.getY();
					double Z = at.getZ();
					Random rand = new Random();
					// nextInt(13) yields 0 to 12, and each of those values picks one spawn egg
					// type. The wolf egg set just above stays only if no branch matches.
					int randInt = rand.nextInt(13);
					ItemStack egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.WOLF.getTypeId());
					if(randInt == 0){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.BAT.getTypeId());
					}else if(randInt == 1){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.BLAZE.getTypeId());
					}else if(randInt == 2){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.CAVE_SPIDER.getTypeId());
					}else if(randInt == 3){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.CHICKEN.getTypeId());
					}else if(randInt == 4){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.COW.getTypeId());
					}else if(randInt == 5){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.CREEPER.getTypeId());
					}else if(randInt == 6){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.ZOMBIE.getTypeId());
					}else if(randInt == 7){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.ENDERMAN.getTypeId());
					}else if(randInt == 8){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.GHAST.getTypeId());
					}else if(randInt == 9){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.GUARDIAN.getTypeId());
					}else if(randInt == 10){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.HORSE.getTypeId());
					}else if(randInt == 11){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.PIG.getTypeId());
					}else if(randInt == 12){
						egg = new ItemStack(Material.MONSTER_EGG, 1, EntityType.PIG_ZOMBIE.getTypeId());
					}
					int length;
					// Finds the first unused index. With drops.0 and drops.1 present and drops.2
					// absent, length ends at 2. A gap left by remove is reused, so after removing
					// id 1 the next drop takes 1 again.
					for (length = 0; dropsYaml.contains("drops." + length); length++){}
					// Splitting a fixed string gives one element, so the flags become nopickup,
					// powerdrop, easter.
					String[] splited = "nopickup".split(",");
					ArrayList<String> scripts = new ArrayList<String>();
					for (int i = 0; i < splited.length; i++){
						scripts.add(splited[i]);
					}	
					scripts.add("powerdrop");
					scripts.add("easter");
					String[] dataList = scripts.toArray(new String[scripts.size()]);
					dropsYaml.set("drops." + length + ".user", sender.getName());
					dropsYaml.set("drops." + length + ".item", egg.getType().name().toLowerCase());	
					// The file gets the lowercase material name, while createDrop below receives
					// the uppercase enum form.
					dropsYaml.set("drops." + length + ".itemData", egg.getData().getData());
					dropsYaml.set("drops." + length + ".location" + ".w", player.getWorld().getName());
					dropsYaml.set("drops." + length + ".location" + ".x", X);
					dropsYaml.set("drops." + length + ".location" + ".y", Y);
					dropsYaml.set("drops." + length + ".location" + ".z", Z);
					dropsYaml.set("drops." + length + ".data", dataList);
					dropsYaml.set("drops." + length + ".id", length);
					// A failed save only prints the trace, and the drop is still created below.
					try {
						dropsYaml.save(dropsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Joins the flags with a trailing comma, for example
					// nopickup,powerdrop,easter, as the string createDrop receives.
					StringBuffer result = new StringBuffer();
					for(int i=0;i<dataList.length;i++){
						result.append(dataList[i]);
						result.append(",");
					}
					plugin.createDrop(player.getWorld(), new Location(player.getWorld(), X, Y, Z), egg.getType().toString(), egg.getData().getData(), length, result.toString());
					plugin.updateConfig();
					return true;
				}else if(player.getInventory().getItemInHand().getType() != Material.AIR && args[1].equalsIgnoreCase("normal")){
					// The coordinate form has already been cut to two entries, so this only fails
					// for extra trailing words such as create normal foo.
					if(args.length == 2){
						double X = at.getX();
						double Y = at.getY();
						double Z = at.getZ();
						ItemStack itemHand = player.getInventory().getItemInHand();
						int length;
						for (length = 0; dropsYaml.contains("drops." + length); length++){}
						// args[1] is normal here, so the flags become normal, powerdrop,
						// nodespawn, nopickup.
						String[] splited = args[1].split(",");
						ArrayList<String> scripts = new ArrayList<String>();
						for (int i = 0; i < splited.length; i++){
							scripts.add(splited[i]);
						}	
						scripts.add("powerdrop");
						scripts.add("nodespawn");
						scripts.add("nopickup");
						String[] dataList = scripts.toArray(new String[scripts.size()]);
						dropsYaml.set("drops." + length + ".user", sender.getName());
						dropsYaml.set("drops." + length + ".item", itemHand.getType().name().toLowerCase());	
						dropsYaml.set("drops." + length + ".itemData", itemHand.getData().getData());
						dropsYaml.set("drops." + length + ".location" + ".w", player.getWorld().getName());
						dropsYaml.set("drops." + length + ".location" + ".x", X);
						dropsYaml.set("drops." + length + ".location" + ".y", Y);
						dropsYaml.set("drops." + length + ".location" + ".z", Z);
						dropsYaml.set("drops." + length + ".data", dataList);
						dropsYaml.set("drops." + length + ".id", length);
						try {
							dropsYaml.save(dropsFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						StringBuffer result = new StringBuffer();
						for(int i=0;i<dataList.length;i++){
							result.append(dataList[i]);
							result.append(",");
						}
						plugin.createDrop(player.getWorld(), new Location(player.getWorld(), X, Y, Z), itemHand.getType().toString(), itemHand.getData().getData(), length, result.toString());
						return true;
					}else{
						sender.sendMessage("not enough arguments");
					}
				}else if(!args[1].equalsIgnoreCase("normal")){
					sender.sendMessage("unknown type " + args[1]);
				}else{
					sender.sendMessage("you must hold an item in your hand");
				}
			}else if(args[0].equalsIgnoreCase("remove") && player.hasPermission("pd.cmd.create")){
				if(args.length < 2){
					sender.sendMessage("not enough arguments");
				}else if(args.length > 2){
					sender.sendMessage("to many arguments");
				}else if(!args[1].matches("\\d{1,9}")){
					sender.sendMessage("the id must be a number");
				}else{
					int id = Integer.parseInt(args[1]);
					// Setting the key to null deletes the whole entry, including its location and
					// data. An id with no entry leaves the file unchanged apart from the save.
					dropsYaml.set("drops." + id, null);
					try {
						dropsYaml.save(dropsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					plugin.updateConfig();
				}
				// Drops are reloaded after every remove attempt, including ones rejected for a
				// wrong argument.
				plugin.loadDrops();
			}else if(args[0].equalsIgnoreCase("usage")){
				// usage needs no permission and still returns false.
				sender.sendMessage("/drop create <type (normal, easter)>");
				sender.sendMessage("/drop create x y z <type (normal, easter)>");
				sender.sendMessage("/drop remove id");
			}
		}
		return false;
	}
}
