package org.getspout.spoutapi.event.spout;

import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Stand-in for Spout's SpoutCraftEnableEvent: a joined player's Spoutcraft client is ready.
 */
public class SpoutCraftEnableEvent {
	private final SpoutPlayer player;

	public SpoutCraftEnableEvent(SpoutPlayer player) {
		this.player = player;
	}

	public SpoutPlayer getPlayer() {
		return player;
	}
}
