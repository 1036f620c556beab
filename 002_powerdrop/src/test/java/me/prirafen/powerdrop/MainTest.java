/*
 * Runs the easter-egg PowerDrop plug-in end to end through a ConsoleServer, which loads the built
 * classes with a new temporary data folder for each test. Tests type console lines and then read
 * the printed output, config.yml, players.yml, drops.yml and the `entities` listing. run returns
 * and clears what was printed since its last call. restart disables and then enables the plug-in
 * on the same server, whose world keeps its entities, so ids keep rising. item finds an entity's
 * id by the display name the plug-in gives its drops, such as easter:0.
 */
package me.prirafen.powerdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ConsoleServer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What 002 does, typed into the stand-in server that has loaded and enabled this plug-in. */
class MainTest {
	@TempDir
	File data;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ConsoleServer server;

	@BeforeEach
	void start() throws Exception {
		server = new ConsoleServer(new File("target/classes"), data, new PrintStream(out, true));
		server.start();
	}

	/** What the server printed since the last call, with these lines typed. */
	String run(String... lines) {
		for (String line : lines) server.line(line);
		String printed = out.toString();
		out.reset();
		return printed;
	}

	String restart() throws Exception {
		server.stop();
		server.start();
		return run("entities");
	}

	YamlConfiguration yaml(String name) throws Exception {
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(new File(data, name));
		return yaml;
	}

	/** The number of the item entity with that display name in an `entities` listing. */
	static String item(String entities, String displayName) {
		Matcher found = Pattern.compile("(?m)^(\\d+) Item .* display " + displayName + "$").matcher(entities);
		assertTrue(found.find(), entities);
		return found.group(1);
	}

	@Test
	void startCopiesTheFilesAndFillsTheConfigThenStops() throws Exception {
		String log = run();
		// Bukkit.getVersion here returns text ending in (MC: 1.8), and the log must show the
		// version as 1.8 right before Enabled.
		assertTrue(log.contains("INFO [PowerDrop] using version 1.8\nINFO [PowerDrop] Enabled"), log);
		assertTrue(new File(data, "drops.yml").exists() && new File(data, "players.yml").exists());
		YamlConfiguration config = yaml("config.yml");
		assertEquals(0, config.getInt("easter.total"));
		// Colour codes are stored with &; the pickups below show them printed with §, with %found%
		// and %max% filled in.
		assertEquals("&2&lYou found a easter egg! &r&b(&6%found%&b/&6%max%&b)", config.getString("messages.egg-found"));
		assertEquals("broadcast %player% found all easter eggs!", config.getString("easter.command-to-run-if-all-eggs-are-found"));
		assertEquals("[Steve] /drop create <type (normal, easter)>\n[Steve] /drop create x y z <type (normal, easter)>\n"
				+ "[Steve] /drop remove id\n[Steve] /drop usage\n", run("join Steve", "Steve /pd usage"));
		server.stop();
		assertTrue(run().contains("INFO [PowerDrop] Disabled"));
	}

	@Test
	void createEasterSavesAnEggAndCountsIt() throws Exception {
		run("join Steve", "op Steve", "tp Steve 1 70 2", "Steve /drop create easter");
		String entities = run("entities");
		YamlConfiguration drops = yaml("drops.yml");
		assertEquals("monster_egg", drops.getString("drops.0.item"));
		assertEquals(List.of("nopickup", "powerdrop", "easter"), drops.getStringList("drops.0.data"));
		assertEquals(0, drops.getInt("drops.0.id"));
		assertEquals("1.0", drops.getString("drops.0.location.x"));
		// matches needs the whole listing to be this one line. Steve holds nothing, yet the egg is
		// made, no skull is spawned, and the egg's data value may be any number.
		assertTrue(entities.matches("1 Item at 1.0 70.0 2.0 MONSTER_EGG:\\d+ lore \\[nopickup, powerdrop, easter\\] display easter:0\n"), entities);
		assertEquals(1, yaml("config.yml").getInt("easter.total"));
	}

	@Test
	void createEasterDrawsEveryListedKind() {
		run("join Steve", "op Steve");
		// 300 draws make it all but sure that every kind shows up. If the 13 kinds were equally
		// likely, one given kind would be missed with odds (12/13)^300, about 4 in 100 billion.
		for (int i = 0; i < 300; i++) run("Steve /drop create easter");
		Set<String> kinds = new HashSet<>();
		Matcher egg = Pattern.compile("MONSTER_EGG:(\\d+)").matcher(run("entities"));
		while (egg.find()) kinds.add(egg.group(1));
		assertEquals(Set.of("65", "61", "59", "93", "92", "50", "54", "58", "56", "68", "100", "90", "57"), kinds);
	}

	@Test
	void normalDropsAreSavedWithTheirIdsAndSpawnAgainOnRestart() throws Exception {
		String entities = run("join Steve", "op Steve", "hold Steve diamond", "Steve /drop create normal", "Steve /drop create normal", "entities");
		assertTrue(entities.contains("1 Item at 0.0 64.0 0.0 DIAMOND:0 lore [normal, powerdrop, nodespawn, nopickup] display normal:0"), entities);
		YamlConfiguration drops = yaml("drops.yml");
		assertEquals(1, drops.getInt("drops.1.id"));
		assertEquals(List.of("normal", "powerdrop", "nodespawn", "nopickup"), drops.getStringList("drops.1.data"));
		// Drop 1 is given the inair tag in place of nodespawn and nopickup, so on restart it
		// should come back riding a skull.
		drops.set("drops.1.data", new String[] { "normal", "powerdrop", "inair" });
		drops.save(new File(data, "drops.yml"));
		// Two restarts show that each start replaces the drops of the one before rather than
		// adding to them: after the second, exactly one skull must remain.
		restart();
		entities = restart();
		assertFalse(entities.contains("\n1 Item") || entities.contains("\n2 Item"), entities);
		assertTrue(entities.contains("Item at 0.0 64.0 0.0 DIAMOND:0 lore [normal, powerdrop, nodespawn, nopickup] display normal:0"), entities);
		String inAir = item(entities, "normal:1");
		assertTrue(entities.contains("WitherSkull at 0.0 64.0 0.0 named powerdrop carrying " + inAir + " direction 0.0,0.0,0.0 velocity 0.0,0.0,0.0\n"), entities);
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches; one WitherSkull in the text gives two pieces.
		assertEquals(1, entities.split("WitherSkull", -1).length - 1, entities);
	}

	@Test
	void createAtCoordinatesTakesTheTypeFromTheLastArgument() throws Exception {
		run("join Steve", "op Steve", "Steve /drop create 10 65 -3 easter", "hold Steve diamond", "Steve /drop create 4 70 8 normal");
		String entities = run("entities");
		YamlConfiguration drops = yaml("drops.yml");
		assertEquals(List.of("10.0", "65.0", "-3.0", "4.0", "70.0", "8.0"), List.of(drops.getString("drops.0.location.x"), drops.getString("drops.0.location.y"),
				drops.getString("drops.0.location.z"), drops.getString("drops.1.location.x"), drops.getString("drops.1.location.y"), drops.getString("drops.1.location.z")));
		// Ids run across both types, so the normal drop made after an easter one gets id 1 and
		// shows as normal:1.
		assertTrue(entities.matches("1 Item at 10.0 65.0 -3.0 MONSTER_EGG:\\d+ lore \\[nopickup, powerdrop, easter\\] display easter:0\n"
				+ "2 Item at 4.0 70.0 8.0 DIAMOND:0 lore \\[normal, powerdrop, nodespawn, nopickup\\] display normal:1\n"), entities);
	}

	@Test
	void removeTakesOneDropOutOfTheFileAndTheWorld() throws Exception {
		run("join Steve", "op Steve", "Steve /drop create easter", "Steve /drop create easter", "Steve /drop create easter");
		String entities = run("Steve /drop remove 1", "entities");
		assertFalse(yaml("drops.yml").contains("drops.1"));
		item(entities, "easter:0");
		item(entities, "easter:2");
		assertFalse(entities.contains("easter:1"), entities);
		assertEquals(2, yaml("config.yml").getInt("easter.total"));
		restart();
		run("Steve /drop remove 0");
		String egg = item(run("entities"), "easter:2");
		// With egg 2 the only one left, the message reads 1 of 1, with the & codes from config.yml
		// printed as §.
		assertTrue(run("pickup Steve " + egg).startsWith("[Steve] §2§lYou found a easter egg! §r§b(§61§b/§61§b)"));
		run("Steve /drop remove 2");
		assertFalse(restart().contains("Item"));
	}

	@Test
	void mistakesAreAnsweredAndSaveNothing() throws Exception {
		run("join Steve", "op Steve");
		for (String args : List.of("", "create", "remove")) {
			assertTrue(run("Steve /drop " + args).startsWith("[Steve] not enough arguments"), args);
		}
		assertTrue(run("Steve /drop create normal").startsWith("[Steve] you must hold an item in your hand"));
		assertTrue(run("Steve /drop remove 1 2").startsWith("[Steve] to many arguments"));
		assertFalse(yaml("drops.yml").contains("drops.0"));
		// A line starting with / runs as the console, which the plug-in turns away as not a
		// player.
		assertEquals("you must be a player\n", run("/drop usage"));
	}

	@Test
	void filesThatDoNotParseAreNotSavedOver() throws Exception {
		run("join Steve", "op Steve");
		// Each broken file must survive what touches it: the enable on restart for config.yml, a
		// join for players.yml and a create for drops.yml.
		Files.writeString(new File(data, "config.yml").toPath(), "broken: [");
		restart();
		Files.writeString(new File(data, "players.yml").toPath(), "broken: [");
		run("join Alex");
		Files.writeString(new File(data, "drops.yml").toPath(), "broken: [");
		assertEquals("[Steve] could not read drops.yml\n", run("Steve /drop create easter"));
		for (String name : List.of("config.yml", "players.yml", "drops.yml")) {
			assertEquals("broken: [", Files.readString(new File(data, name).toPath()), name);
		}
	}

	@Test
	void aRenamedItemIsLeftAloneOnRestartAndPickedUp() throws Exception {
		run("join Steve", "op Steve", "hold Steve diamond", "Steve /drop create normal");
		// This stack is dropped straight into the world, not through the plug-in, and carries the
		// name Shiny rather than a drop's type:id.
		ItemStack renamed = new ItemStack(Material.DIAMOND, 1, (short) 0);
		ItemMeta meta = renamed.getItemMeta();
		meta.setDisplayName("Shiny");
		renamed.setItemMeta(meta);
		World world = Bukkit.getWorld("world");
		world.dropItem(new Location(world, 3, 64, 3), renamed);
		String entities = restart();
		item(entities, "normal:0");
		assertEquals("picked up\n", run("pickup Steve " + item(entities, "Shiny")));
	}

	@Test
	void tagsStopPickupAndDespawn() throws Exception {
		run("join Steve", "op Steve", "hold Steve diamond", "Steve /drop create easter", "Steve /drop create normal", "Steve /drop create normal");
		YamlConfiguration drops = yaml("drops.yml");
		drops.set("drops.1.data", new String[] { "normal", "powerdrop", "nopickup" });
		drops.set("drops.2.data", new String[] { "normal", "powerdrop", "nodespawn" });
		drops.save(new File(data, "drops.yml"));
		String entities = restart();
		String egg = item(entities, "easter:0"), nopickup = item(entities, "normal:1"), nodespawn = item(entities, "normal:2");
		// The answers are expected per item, in the order the lines are typed: the egg can be
		// neither picked up nor despawned, nopickup only stops pickup, and nodespawn only stops
		// despawn. replaceAll first removes each line containing found, which is the egg's pickup
		// message.
		assertEquals("not picked up\nnot despawned\nnot picked up\ndespawned\nnot despawned\npicked up\n", run("pickup Steve " + egg,
				"despawn " + egg, "pickup Steve " + nopickup, "despawn " + nopickup, "despawn " + nodespawn, "pickup Steve " + nodespawn)
				.replaceAll("(?m)^.*found.*\n", ""));
	}

	@Test
	void joinAddsThePlayer() throws Exception {
		run("join Steve");
		YamlConfiguration players = yaml("players.yml");
		assertEquals(List.of("0", "", ""), List.of(players.getString("Steve.eggs-found"), players.getString("Steve.eggs"),
				players.getString("Steve.all-eggs-found")));
	}

	@Test
	void eachEggCountsOnceAndAllEggsRunTheCommandOnce() throws Exception {
		String entities = run("join Steve", "join Alex", "op Steve", "Steve /drop create easter", "Steve /drop create easter", "entities");
		String first = item(entities, "easter:0"), second = item(entities, "easter:1");
		// Every egg pickup is cancelled, so the egg stays in the world; this first find counts 1
		// of 2.
		assertEquals("[Steve] §2§lYou found a easter egg! §r§b(§61§b/§62§b)\nnot picked up\n", run("pickup Steve " + first));
		assertEquals("not picked up\n", run("pickup Steve " + first));
		assertEquals("[Steve] §2§lYou found a easter egg! §r§b(§62§b/§62§b)\n[Steve] Steve found all easter eggs!\n"
				+ "[Alex] Steve found all easter eggs!\nSteve found all easter eggs!\nnot picked up\n", run("pickup Steve " + second));
		YamlConfiguration players = yaml("players.yml");
		assertEquals(",0,1", players.getString("Steve.eggs"));
		assertTrue(players.getBoolean("Steve.all-eggs-found"));
		String third = item(run("Steve /drop create easter", "entities"), "easter:2");
		// A new egg raises the total to 3 and Steve's count to 3 of 3, and the all-found command
		// is not run a second time.
		assertEquals("[Steve] §2§lYou found a easter egg! §r§b(§63§b/§63§b)\nnot picked up\n", run("pickup Steve " + third));
	}

	@Test
	void eggTenDoesNotHideEggOne() {
		run("join Steve", "op Steve");
		for (int i = 0; i < 11; i++) run("Steve /drop create easter");
		String entities = run("entities");
		run("pickup Steve " + item(entities, "easter:10"));
		// Egg 10's id holds the digit 1, so this checks that finding it first still leaves egg 1
		// new, counted as 2 of 11.
		assertTrue(run("pickup Steve " + item(entities, "easter:1")).startsWith("[Steve] §2§lYou found a easter egg! §r§b(§62§b/§611§b)"));
	}
}
