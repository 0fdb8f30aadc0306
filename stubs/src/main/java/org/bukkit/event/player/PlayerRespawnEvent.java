/*
 * Unlike Bukkit's event, this stub carries no respawn location.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerRespawnEvent.
 */
public class PlayerRespawnEvent extends PlayerEvent {
	public PlayerRespawnEvent(Player player) {
		super(player);
	}
}
