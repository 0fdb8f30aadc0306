package org.bukkit.event;

/**
 * Stand-in for Bukkit's EventPriority: handlers run from the first value to the last.
 */
public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, HIGHEST and MONITOR.
	 */
	LOW, NORMAL, HIGH
}
