package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager, as far as the plug-in uses it.
 */
public interface PluginManager {
	void registerEvents(Listener listener, JavaPlugin plugin);
}
