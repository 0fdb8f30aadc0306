/*
 * Starts the plug-in once and checks the data files and greeting that enabling writes, and that
 * each command answers the console. It then checks that stopping writes the names map to
 * names.yml, including an entry put into the map directly.
 */
package brivilix.simplenames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnableTest extends ServerTestBase {

	@Test
	void enableWritesTheFilesAndCommandsAnswerAndStopSavesNames() throws Exception {
		start();
		assertTrue(read("config.yml").contains("HideNamesByDF: false"));
		assertTrue(read("names.yml").contains("AppearanceRefreshSeconds: 3"));
		assertTrue(data("messages.yml").exists() && data("mobs.yml").exists());
		assertEquals("[SimpleNames] Simple Names v1.0 Enabled!", plain(console.messages.get(0)));
		assertTrue(server.dispatch(console, "rename bob Bob"));
		assertTrue(server.dispatch(console, "directory"));
		assertTrue(told(console, "Bob == bob"));
		// hidename is refused for the console, so dispatch answers false.
		assertFalse(server.dispatch(console, "hidename"));
		assertTrue(told(console, "Silly console, you can't hide your name on the server list! You are the server list!"));
		// rename with a player name never gives the missing-playername refusal.
		assertFalse(told(console, "Console, renaming requires at least a playername."));
		plugin._playerNames.put("carol", "Carol");
		console("stop");
		assertTrue(read("names.yml").contains("carol: Carol"));
	}
}
