/*
 * Runs the rename, hidename and directory commands through console lines and player dispatches,
 * then checks the result in three places: the player objects, the plug-in's _playerNames map and
 * names.yml. It also checks what each sender was told. Each test starts its own server in a fresh
 * temporary folder.
 */
package brivilix.simplenames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {

	@BeforeEach
	void startServer() throws Exception {
		start();
	}

	@Test
	void opRenamesAnOnlinePlayerWithStyles() throws Exception {
		// alice is op, so she may rename another player and use both the colour and the bold code.
		// Each & code becomes a ChatColor, and a reset is added at the end.
		console("op alice", "join alice", "join bob", "as alice /rename bob &c&lBob Builder");
		SpoutPlayer bob = server.player("bob");
		String name = ChatColor.RED + "" + ChatColor.BOLD + "Bob Builder" + ChatColor.RESET;
		assertEquals(name, bob.getDisplayName());
		assertEquals(name, bob.getTitle());
		// 16 characters would end inside the reset code.
		assertEquals(name.substring(0, 15), bob.getPlayerListName());
		// names.yml keeps the & form as typed, under the lowercase login.
		assertTrue(read("names.yml").contains("bob: '&c&lBob Builder'"));
	}

	@Test
	void stylesNeedTheirNodesAndListNamesAreCutTo16() {
		// alice holds only the colour node, so &c is kept and &l is dropped.
		console("join alice", "perm alice simplenames.style.color true", "as alice /rename alice &c&lAlice Wonderlander");
		SpoutPlayer alice = server.player("alice");
		assertEquals(ChatColor.RED + "Alice Wonderlander" + ChatColor.RESET, alice.getDisplayName());
		// The list name stops at 16 characters: §c takes 2, and 14 letters remain, which cuts
		// "Alice Wonderlander" to "Alice Wonderla".
		assertEquals(ChatColor.RED + "Alice Wonderla", alice.getPlayerListName());
	}

	@Test
	void renameRefusesConsoleWithoutArgumentsDuplicatesAndOtherPlayersNamesWithoutPermission() {
		// The console has no player name of its own to change, so a bare rename is refused with
		// this message.
		assertFalse(server.dispatch(console, "rename"));
		assertTrue(told(console, "Console, renaming requires at least a playername."));
		console("rename bob Bob the Builder");
		// bob already holds this name, so carol gets no entry.
		assertFalse(server.dispatch(console, "rename carol Bob the Builder"));
		assertTrue(told(console, "Display names must be unique. Please choose another."));
		assertNull(plugin._playerNames.get("carol"));
		console("join dave");
		SpoutPlayer dave = server.player("dave");
		// dave is neither op nor granted any node, so renaming someone else fails and bob's stored
		// name stays.
		assertFalse(server.dispatch(dave, "/rename bob Robert"));
		assertTrue(told(dave, "You do not have permission to change this player's display name."));
		assertEquals("Bob the Builder", plugin._playerNames.get("bob"));
	}

	@Test
	void renameHelpAndResets() {
		console("rename help");
		assertTrue(told(console, "Leave the Display Name blank to reset the player's name."));
		console("rename bob Bob", "rename bob");
		assertTrue(told(console, "Player bob has their default name back."));
		// A reset stores an empty string rather than removing bob's key.
		assertEquals("", plugin._playerNames.get("bob"));
		// A second reset is no duplicate of the first.
		console("rename carol");
		assertTrue(told(console, "Player carol has their default name back."));
		// A player's /rename with no arguments resets their own name, and the display name falls
		// back to the login.
		console("join dave", "rename dave Dave", "as dave /rename");
		assertEquals("dave", server.player("dave").getDisplayName());
	}

	@Test
	void hidenameTogglesThePlayerList() {
		console("op bob", "join bob", "rename bob Bob", "as bob /hidename");
		// 60 ticks is one refresh period at the default of 3 seconds. A hidden player's list name
		// is a single space.
		ticks(60);
		SpoutPlayer bob = server.player("bob");
		assertEquals(" ", bob.getPlayerListName());
		console("as bob /hidename");
		ticks(60);
		// A second /hidename shows the name again, as the stored name plus a reset.
		assertEquals("Bob" + ChatColor.RESET, bob.getPlayerListName());
	}

	@Test
	void hidenameWithoutPermissionChangesNothing() {
		console("join carol", "rename carol Carol");
		SpoutPlayer carol = server.player("carol");
		assertFalse(server.dispatch(carol, "/hidename"));
		assertTrue(told(carol, "You do not have permission to do that."));
		assertEquals("Carol", plugin._playerNames.get("carol"));
		assertEquals("Carol" + ChatColor.RESET, carol.getDisplayName());
	}

	/**
	 * Clears the console first, so the list holds only this page's lines, with colours stripped.
	 */
	private List<String> directory(String page) {
		console.messages.clear();
		console("directory " + page);
		List<String> lines = new ArrayList<String>();
		for (String message : console.messages)
			lines.add(plain(message));
		return lines;
	}

	@Test
	void directoryListsSevenSortedNamesAPageWithoutHiddenPlayers() {
		for (int i = 1; i <= 8; i++)
			console("rename p" + i + " " + (char) ('I' - i) + "name");
		console("op p7", "join p7", "as p7 /hidename");
		String header = "------Adventurer Name Directory-----";
		// The hidden Bname still counts in the total of 8 and takes one of page 1's seven slots.
		// So page 1 prints only six names, and Hname moves to page 2.
		assertEquals(Arrays.asList(header, "/directory <pagenumber>", "Aname == p8", "Cname == p6", "Dname == p5", "Ename == p4",
				"Fname == p3", "Gname == p2", "----Page: 1 ( 1-7 / 8 Adventurers)----"), directory("1"));
		assertEquals(Arrays.asList(header, "/directory <pagenumber>", "Hname == p1", "----Page: 2 ( 8-14 / 8 Adventurers)----"),
				directory("2"));
	}

	@Test
	void directoryRefusesMissingPagesNonNumbersAndPlayersWithoutPermission() {
		for (int i = 1; i <= 7; i++)
			console("rename p" + i + " P" + i);
		// Seven names fill page 1 exactly, so page 2 does not exist. The error comes right after
		// the header and usage lines.
		assertEquals("[SimpleNames] Page does not exist.", directory("2").get(2));
		assertFalse(server.dispatch(console, "directory two"));
		assertTrue(told(console, "Arugment must be a number."));
		// An explicit false grant takes the directory node away from bob.
		console("join bob", "perm bob simplenames.directory false");
		SpoutPlayer bob = server.player("bob");
		assertFalse(server.dispatch(bob, "/directory"));
		assertTrue(told(bob, "You do not have permission to do that."));
	}
}
