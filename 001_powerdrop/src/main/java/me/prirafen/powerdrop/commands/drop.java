package me.prirafen.powerdrop.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.prirafen.powerdrop.Main;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Handles /drop (and /pd): create saves an entry to drops.yml and spawns it, remove clears an
 * entry from the file, usage prints help.
 */
public class drop implements CommandExecutor {
	
	Main m;
	
	public drop(Main m) {
		this.m = m;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		// The file is loaded again on each command, so an edit is seen here right away, but
		// Main.drops is not updated.
		File dropsFile = new File(m.getDataFolder()+File.separator+"drops.yml");
		YamlConfiguration dropsYaml = new YamlConfiguration();
		try {
		    dropsYaml.load(dropsFile);
		} catch (Exception e1) {
			e1.printStackTrace();
			// A file that can't be read is not saved over.
			sender.sendMessage("could not read drops.yml");
			return true;
		}
		// Is it the drop command?
		if (cmd.getName().equalsIgnoreCase("drop") || cmd.getName().equalsIgnoreCase("pd")){			
			// Only a player has a hand and a place for the drop.
			if (!(sender instanceof Player)){
				sender.sendMessage("you must be a player");
				return true;
			}
			Player player = (Player) sender;
			// If there are no arguments notice the user
			if (args.length < 1){
				sender.sendMessage("not enough arguments");
			// If the person is creating a drop
			}else if (args[0].equalsIgnoreCase("create") && player.hasPermission("pd.cmd.create")){

 				if (player.getInventory().getItemInHand().getType() == Material.AIR){
					// -- The user holds no item in hand
					sender.sendMessage("you must hold an item in your hand");
				}else if (args.length < 2 || args.length == 3 || args.length == 4){
					sender.sendMessage("not enough arguments");
				}else if (args.length > 5){
					sender.sendMessage("to many arguments");
				}else if (args.length == 2){
					// -- The player wants to create drop on is location
					
					// Register the players location
					double X = player.getLocation().getX();
					double Y = player.getLocation().getY();
					double Z = player.getLocation().getZ();
					
					// Register the items
					ItemStack itemHand = player.getInventory().getItemInHand();
					
					// Find the first free drop index
					int length = 0;
					
					// The loop takes the first free index, so after a remove a new entry fills the
					// gap.
					while (dropsYaml.contains("drops."+length)){
						length++;
					}
					
					// Parse data from commands
					String[] splited = args[1].split(",");
					ArrayList<String> scripts = new ArrayList<String>();
					for(int i=0;i<splited.length;i++){
						scripts.add(splited[i]);
					}
					// The "powerdrop" tag goes last so removeDrop can find the spawned item by its
					// lore.
					scripts.add("powerdrop");
					String [] dataList = scripts.toArray(new String[scripts.size()]);
					
					for(int i=0;i<dataList.length;i++){
						m.log.info(dataList[i]);
					}
					
					// Save information in the file
					dropsYaml.set("drops."+length+".user", sender.getName());
					dropsYaml.set("drops."+length+".item", itemHand.getType().name().toLowerCase());
					// This stores the legacy byte data value, which Main.createDrop casts back to
					// a byte.
					dropsYaml.set("drops."+length+".itemData", itemHand.getData().getData());
					dropsYaml.set("drops."+length+".location.w", player.getWorld().getName());
					dropsYaml.set("drops."+length+".location.x", X);
					dropsYaml.set("drops."+length+".location.y", Y);
					dropsYaml.set("drops."+length+".location.z", Z);
					
					dropsYaml.set("drops."+length+".data", dataList);
					
					try {
						dropsYaml.save(dropsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					StringBuffer result = new StringBuffer();
				    for (int i = 0; i < dataList.length; i++) {
				      result.append( dataList[i] );
				      result.append(",");
				    }
					
					createDrop(player.getWorld(), new Location(player.getWorld() , X, Y, Z), itemHand, result.toString());
					return true;
				}else if (args.length == 5){
					// -- The player wants to put the drop somewhere else
					
					// Read the coordinates from the arguments
					double X, Y, Z;
					try {
						X = Double.parseDouble(args[1]);
						Y = Double.parseDouble(args[2]);
						Z = Double.parseDouble(args[3]);
					} catch (NumberFormatException e) {
						sender.sendMessage("x y z must be numbers");
						return false;
					}
					
					// Register the items
					ItemStack itemHand = player.getInventory().getItemInHand();
					
					// Find the first free drop index
					int length = 0;
					
					while (dropsYaml.contains("drops."+length)){
						length++;
					}
					
					// Parse data from commands
					String[] splited = args[4].split(",");
					ArrayList<String> scripts = new ArrayList<String>();
					for(int i=0;i<splited.length;i++){
						scripts.add(splited[i]);
					}
					scripts.add("powerdrop");
					String [] dataList = scripts.toArray(new String[scripts.size()]);
					
					// Save information in the file
					dropsYaml.set("drops."+length+".user", sender.getName());
					dropsYaml.set("drops."+length+".item", itemHand.getType().name().toLowerCase());
					dropsYaml.set("drops."+length+".itemData", itemHand.getData().getData());
					dropsYaml.set("drops."+length+".location.w", player.getWorld().getName());
					dropsYaml.set("drops."+length+".location.x", X);
					dropsYaml.set("drops."+length+".location.y", Y);
					dropsYaml.set("drops."+length+".location.z", Z);
					
					dropsYaml.set("drops."+length+".data", dataList);
					
					try {
						dropsYaml.save(dropsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					StringBuffer result = new StringBuffer();
				    for (int i = 0; i < dataList.length; i++) {
				      result.append( dataList[i] );
				      result.append(",");
				    }
					
					// The world is the player's own world, and only the coordinates come from the
					// arguments.
					createDrop(player.getWorld(), new Location(player.getWorld(), X, Y, Z), itemHand, result.toString());
					return true;
				}
				
			}else if (args[0].equalsIgnoreCase("remove") && player.hasPermission("pd.cmd.create")){
				if (args.length < 2){
					sender.sendMessage("not enough arguments");
				}else if (args.length > 2){
					sender.sendMessage("to many arguments");
				}else if (!args[1].matches("\\d{1,9}")){
					sender.sendMessage("the id must be a number");
				}else{
				
					int id = Integer.parseInt(args[1]);
					
					// Setting the key to null removes the whole entry, but the spawned item stays
					// in the world until the next enable.
					dropsYaml.set("drops."+id, null);
					
					try {
						dropsYaml.save(dropsFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return true;
				}
			}else if (args[0].equalsIgnoreCase("usage")){
				sender.sendMessage("/drop create nopickup,nodespawn");
				sender.sendMessage("/drop create x y z nopickup,nodespawn");
				sender.sendMessage("/drop remove id");
				return true;
			}
		}
		
		// Returning false makes Bukkit also show the command's usage text, after a mistake or
		// for a sender without the permission.
		return false;
	}
	
	/**
	 * Same as Main.createDrop, but it takes the held ItemStack; a single item of its type and data
	 * is dropped, as Main.createDrop spawns it again, and the held stack is left as it is.
	 */
	public void createDrop(World world, Location loc, ItemStack item, String data){		
		item = new ItemStack(item.getType(), 1, item.getData().getData());
		ItemMeta meta = item.getItemMeta();
				
		WitherSkull skull = world.spawn(loc, WitherSkull.class);
		skull.setDirection(new Vector(0, 0, 0));
		skull.setVelocity(new Vector(0, 0, 0));
				
		// Grabs the data and parses it to array
		String[] dataList = data.split(",");
		meta.setLore(Arrays.asList(dataList));
		m.log.info(data+" - "+dataList);

		// Set the new meta to the item
		item.setItemMeta(meta);
		
		// Create a item and put in witherskull
		Item drop = world.dropItem(loc, item);
		skull.setPassenger(drop);
	}

}
