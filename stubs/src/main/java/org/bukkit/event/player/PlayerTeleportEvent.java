/*
 * Unlike Bukkit's event, this stub holds no from, to or cause.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerTeleportEvent.
 */
public class PlayerTeleportEvent extends PlayerEvent {
	public PlayerTeleportEvent(Player player) {
		super(player);
	}
}
