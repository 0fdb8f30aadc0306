/*
 * Checks the plug-in's event side against the server's simulated joins, quits, kicks, deaths,
 * teleports and respawns. It covers the periodic task that reapplies stored names, the timing set
 * by names.yml and config.yml, and death, join and leave messages built from display names and
 * from templates in messages.yml and mobs.yml. It also checks that names and file entries survive
 * a stop and a fresh start on the same folder.
 */
package brivilix.simplenames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.junit.jupiter.api.Test;

class EventsTest extends ServerTestBase {

	/** Ticks from one refresh until the next puts the stored name back over a changed one. */
	private int refreshPeriod(SpoutPlayer player) {
		server.tick();
		player.setDisplayName("x");
		int ticks = 0;
		// The 1000 cap ends the loop if the name never comes back, so a broken refresh fails on
		// the count instead of hanging.
		while (player.getDisplayName().equals("x") && ticks < 1000) {
			server.tick();
			ticks++;
		}
		return ticks;
	}

	@Test
	void refreshTaskReappliesNamesEveryPeriodOfNamesYml() throws Exception {
		start();
		console("join bob", "rename bob Bob");
		// The default AppearanceRefreshSeconds of 3 gives 3 × 20 = 60 ticks.
		assertEquals(60, refreshPeriod(server.player("bob")));
		console("stop");
		write("names.yml", "AppearanceRefreshSeconds: 1\n");
		write("config.yml", "HideNamesByDF: true\n");
		start();
		console("join bob", "rename bob Bob");
		// One second is 20 ticks.
		assertEquals(20, refreshPeriod(server.player("bob")));
		assertTrue(read("names.yml").contains("AppearanceRefreshSeconds: 1"));
		// With HideNamesByDF true, bob's list name is hidden without any /hidename.
		assertEquals(" ", server.player("bob").getPlayerListName());
	}

	@Test
	void aResetNameLeavesTheMapOnlyAfterItIsSaved() throws Exception {
		start();
		console("join bob", "rename bob Bob", "rename bob", "directory");
		server.tick();
		// After one tick the reset still sits in the map as an empty string.
		assertEquals("", plugin._playerNames.get("bob"));
		plugin.saveDataToFiles();
		ticks(60);
		// After the save and one refresh period of 60 ticks, the key is gone.
		assertFalse(plugin._playerNames.containsKey("bob"));
	}

	@Test
	void deathMessagesPickTheTemplateAndNameTheAttacker() throws Exception {
		start();
		console("join bob", "join carol", "rename bob Bob", "rename alice &aAlice");
		// A mob attacker is renamed from mobs.yml with its article, and a player attacker shows
		// their display name. alice never joins, yet her stored name is used.
		String[][] deaths = {
			{"bob was slain by Zombie", "Bob was viciously slain by an Undead Minion."},
			{"bob was slain by Cave Spider", "Bob was viciously slain by a Widow Webtraitor."},
			{"bob was slain by alice", "Bob was viciously slain by Alice."},
			{"bob was killed by magic", "Bob croaked at the brewing of an alchemist."},
			{"bob starved to death", "Bob starved to death in a most tragic fashion."},
		};
		for (String[] death : deaths) {
			console("death bob " + death[0]);
			assertEquals(death[1], last(server.player("carol")));
		}
		// carol has no stored name, and her death message comes through unchanged.
		console("death carol carol drowned");
		assertEquals("carol drowned", last(server.player("bob")));
	}

	@Test
	void joinQuitAndKickMessagesShowTheDisplayName() throws Exception {
		start();
		console("rename bob Bob", "join carol", "join bob");
		SpoutPlayer carol = server.player("carol");
		assertEquals("Bob has entered the Realm.", last(carol));
		console("quit bob");
		assertEquals("Bob has left the Realm.", last(carol));
		console("join bob", "kick bob");
		assertEquals("Bob has been forced out of the Realm.", last(carol));
	}

	@Test
	void spoutcraftEnableTeleportAndRespawnReapplyTheName() throws Exception {
		start();
		// The server fires SpoutCraftEnableEvent right after the join, which sets the title.
		console("rename bob Bob", "join bob");
		SpoutPlayer bob = server.player("bob");
		assertEquals("Bob" + ChatColor.RESET, bob.getTitle());
		for (String event : new String[] {"teleport bob", "respawn bob"}) {
			// The title is spoiled first, so only the event can put it back.
			bob.setTitle("x");
			console(event);
			assertEquals("Bob" + ChatColor.RESET, bob.getTitle());
		}
	}

	@Test
	void namesAndFileEntriesSurviveARestart() throws Exception {
		start();
		console("rename bob &cBob", "stop");
		write("messages.yml", "EventMessages:\n  slain: '%p fell to %a'\n  mobFire: '%p burned by %a'\n");
		write("mobs.yml", "MobNames:\n  zombie: a Walker\n");
		start();
		console("join carol", "join bob", "death bob bob was slain by zombie");
		assertEquals(ChatColor.RED + "Bob" + ChatColor.RESET, server.player("bob").getDisplayName());
		SpoutPlayer carol = server.player("carol");
		// The lowercase "zombie" key in mobs.yml matches the attacker in this message.
		assertEquals("Bob fell to a Walker", last(carol));
		console("death bob bob was fireballed by Ghast");
		assertEquals("Bob burned by a Great Sorrow-Rage Haunting", last(carol));
	}

	@Test
	void aHandEditedMixedCaseNameLoadsUnderTheLogin() throws Exception {
		write("names.yml", "DisplayNames:\n  Bob: '&cBob'\n");
		start();
		assertEquals(ChatColor.RED + "Bob", plugin._playerNames.get("bob"));
		assertTrue(read("names.yml").contains("bob: '&cBob'"));
		assertFalse(read("names.yml").contains("Bob:"));
	}
}
