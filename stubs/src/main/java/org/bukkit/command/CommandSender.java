package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Bukkit's CommandSender; as it is, the server console, which holds every permission.
 * Every message sent is kept in messages and printed.
 */
public class CommandSender {
	public final List<String> messages = new ArrayList<String>();
	protected String prefix = "";
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String node) {
		return true;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(prefix + message);
	}
}
