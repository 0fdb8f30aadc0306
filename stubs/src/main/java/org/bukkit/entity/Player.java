package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: a login, its display and list names, an op flag and per-player
 * permission grants; a node with no grant takes its plugin.yml default.
 */
public class Player extends CommandSender {
	public boolean op;
	public final Map<String, Boolean> grants = new HashMap<String, Boolean>();
	private String displayName;
	private String listName;

	public Player(String name) {
		super(name);
		displayName = listName = name;
		prefix = "[to " + name + "] ";
	}

	@Override
	public boolean hasPermission(String node) {
		Boolean grant = grants.get(node);
		return grant != null ? grant : Bukkit.getServer().permissionDefault(node, op);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getPlayerListName() {
		return listName;
	}

	public void setPlayerListName(String name) {
		listName = name;
	}
}
