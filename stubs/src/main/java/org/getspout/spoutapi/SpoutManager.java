package org.getspout.spoutapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Stand-in for Spout's SpoutManager: every player of the stand-in server is a SpoutPlayer.
 */
public class SpoutManager {

	public static SpoutPlayer[] getOnlinePlayers() {
		return Bukkit.getServer().getOnlinePlayers();
	}

	public static SpoutPlayer getPlayer(Player player) {
		return (SpoutPlayer) player;
	}
}
