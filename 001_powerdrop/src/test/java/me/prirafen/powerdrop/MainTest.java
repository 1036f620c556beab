/*
 * Runs the PowerDrop plug-in end to end through a ConsoleServer, which loads the built classes
 * with a new temporary data folder for each test. The tests type console lines into it and check
 * the printed output, drops.yml and the `entities` listing. run returns and clears what was
 * printed since its last call. restart disables and then enables the plug-in on the same server,
 * whose world keeps its entities.
 */
package me.prirafen.powerdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What 001 does, typed into the stand-in server that has loaded and enabled this plug-in. */
class MainTest {
	/**
	 * JUnit gives each test a new empty folder, so no drop carries over from another test.
	 */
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
		// Emptying out means each call returns only what its own lines caused. The first call also
		// holds the enable log printed by start, which the first test reads through an empty
		// run().
		out.reset();
		return printed;
	}

	/**
	 * The returned listing also holds the Disabled and Enabled log lines, since run has not
	 * cleared them yet.
	 */
	String restart() throws Exception {
		server.stop();
		server.start();
		return run("entities");
	}

	YamlConfiguration drops() throws Exception {
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(new File(data, "drops.yml"));
		return yaml;
	}

	@Test
	void startCopiesDropsAndAnswersDropAndPdThenStops() {
		assertTrue(run().contains("INFO [PowerDrop] Enabled"));
		assertTrue(new File(data, "drops.yml").exists());
		// /pd must give the same answer as /drop because ConsoleServer registers each alias for
		// the same command; startsWith leaves room for more output after it.
		String usage = "[Steve] /drop create nopickup,nodespawn\n[Steve] /drop create x y z nopickup,nodespawn\n[Steve] /drop remove id\n";
		assertEquals(usage, run("join Steve", "Steve /drop usage"));
		assertTrue(run("Steve /pd usage").startsWith(usage));
		server.stop();
		assertTrue(run().contains("INFO [PowerDrop] Disabled"));
	}

	@Test
	void createSavesTheDropAndDropsItOnAStillSkull() throws Exception {
		run("join Steve", "op Steve", "tp Steve 1 70 2", "hold Steve wool 14");
		// The second create names its own coordinates, so its drop ignores where Steve stands.
		String entities = run("Steve /drop create nopickup,nodespawn", "Steve /pd create 10 65 -3 nopickup", "entities");
		YamlConfiguration drops = drops();
		assertEquals("Steve", drops.getString("drops.0.user"));
		assertEquals("wool", drops.getString("drops.0.item"));
		assertEquals(14, drops.getInt("drops.0.itemData"));
		// getString turns the saved numbers into text, so the coordinate 1 reads back as 1.0.
		assertEquals(List.of("world", "1.0", "70.0", "2.0"), List.of(drops.getString("drops.0.location.w"),
				drops.getString("drops.0.location.x"), drops.getString("drops.0.location.y"), drops.getString("drops.0.location.z")));
		assertEquals(List.of("nopickup", "nodespawn", "powerdrop"), drops.getStringList("drops.0.data"));
		assertEquals(List.of("10.0", "65.0", "-3.0"), List.of(drops.getString("drops.1.location.x"),
				drops.getString("drops.1.location.y"), drops.getString("drops.1.location.z")));
		// Entity ids start at 1 and rise with each spawn. The first create spawns skull 1 and then
		// item 2, which the skull carries, and the second create gets 3 and 4.
		assertTrue(entities.contains("1 WitherSkull at 1.0 70.0 2.0 carrying 2 direction 0.0,0.0,0.0 velocity 0.0,0.0,0.0\n"
				+ "2 Item at 1.0 70.0 2.0 WOOL:14 lore [nopickup, nodespawn, powerdrop]"), entities);
		assertTrue(entities.contains("3 WitherSkull at 10.0 65.0 -3.0 carrying 4 direction 0.0,0.0,0.0 velocity 0.0,0.0,0.0\n"
				+ "4 Item at 10.0 65.0 -3.0 WOOL:14 lore [nopickup, powerdrop]"), entities);
	}

	@Test
	void restartReplacesTheTaggedItemsWithTheSavedDrops() throws Exception {
		run("join Steve", "op Steve", "hold Steve wool 14", "Steve /drop create nodespawn", "tp Steve 5 5 5", "Steve /drop create nopickup");
		String entities = restart();
		assertFalse(("\n" + entities).contains("\n2 Item") || entities.contains("\n4 Item"), entities);
		// The two saved drops come back as new entities 5 to 8, after the 4 ids used before the
		// restart; the first keeps 0 64 0, where join placed Steve.
		assertTrue(entities.contains("5 WitherSkull at 0.0 64.0 0.0 carrying 6 direction 0.0,0.0,0.0 velocity 0.0,0.0,0.0\n"
				+ "6 Item at 0.0 64.0 0.0 WOOL:14 lore [nodespawn, powerdrop]"), entities);
		assertTrue(entities.contains("7 WitherSkull at 5.0 5.0 5.0 carrying 8 direction 0.0,0.0,0.0 velocity 0.0,0.0,0.0\n"
				+ "8 Item at 5.0 5.0 5.0 WOOL:14 lore [nopickup, powerdrop]"), entities);
	}

	@Test
	void removedDropIsNotSpawnedAgainButTheOnesAfterItAre() throws Exception {
		run("join Steve", "op Steve", "hold Steve diamond", "tp Steve 0 0 0", "Steve /drop create a", "tp Steve 1 1 1",
				"Steve /drop create b", "tp Steve 2 2 2", "Steve /drop create c", "Steve /drop remove 1");
		assertFalse(drops().contains("drops.1"));
		String entities = restart();
		assertTrue(entities.contains("Item at 0.0 0.0 0.0 DIAMOND:0 lore [a, powerdrop]"), entities);
		assertTrue(entities.contains("Item at 2.0 2.0 2.0 DIAMOND:0 lore [c, powerdrop]"), entities);
		assertFalse(entities.contains("[b, powerdrop]"), entities);
		run("Steve /drop remove 0", "Steve /drop remove 2");
		assertFalse(restart().contains("Item"));
	}

	@Test
	void mistakesAreAnsweredAndSaveNothing() throws Exception {
		run("join Steve", "op Steve");
		assertTrue(run("Steve /drop").startsWith("[Steve] not enough arguments"));
		assertTrue(run("Steve /drop create nopickup").startsWith("[Steve] you must hold an item in your hand"));
		run("hold Steve diamond");
		// Counting the words after the label, create needs 2, or 5 with coordinates, and remove
		// needs 2. So these lists of 1, 3, 4 and 1 words are all too few.
		for (String args : List.of("create", "create 1 2", "create 1 2 3", "remove")) {
			assertTrue(run("Steve /drop " + args).startsWith("[Steve] not enough arguments"), args);
		}
		assertTrue(run("Steve /drop create 1 2 3 a b").startsWith("[Steve] to many arguments"));
		assertTrue(run("Steve /drop remove 1 2").startsWith("[Steve] to many arguments"));
		assertFalse(drops().contains("drops.0"));
		assertEquals("[Alex] /drop usage\n", run("join Alex", "Alex /drop create nopickup"));
		// Unreadable YAML: the create must report it and leave the file exactly as written.
		Files.writeString(new File(data, "drops.yml").toPath(), "drops: [");
		assertEquals("[Steve] could not read drops.yml\n", run("Steve /drop create nopickup"));
		assertEquals("drops: [", Files.readString(new File(data, "drops.yml").toPath()));
	}

	@Test
	void nopickupStopsPickupAndNodespawnStopsDespawn() {
		run("join Steve", "op Steve", "hold Steve diamond", "Steve /drop create nopickup", "Steve /drop create nodespawn");
		assertEquals("not picked up\nnot despawned\npicked up\ndespawned\n",
				run("pickup Steve 2", "despawn 4", "pickup Steve 4", "despawn 2"));
	}
}
