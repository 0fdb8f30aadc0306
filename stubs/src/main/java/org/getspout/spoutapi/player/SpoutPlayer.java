package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Spout's SpoutPlayer: a player with a title, the name shown above its head.
 */
public class SpoutPlayer extends Player {
	private String title;

	public SpoutPlayer(String name) {
		super(name);
		title = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
