/*
 * Unlike Bukkit, where Server, PluginManager and BukkitScheduler are interfaces that the server
 * software implements, this stub is one class. It loads and enables its single plug-in itself in
 * the constructor.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server (CraftBukkit with Spout) that hosts the plug-in. It loads the
 * plug-in named by plugin.yml on the class path into root/plugins/NAME and enables it, dispatches
 * commands, calls @EventHandler methods by priority, runs repeating tasks on tick() and disables
 * the plug-in at stop(). main() is its console: one line of standard input at a time (see
 * console()), while ticking 20 times a second.
 */
public class Server implements PluginManager, BukkitScheduler {
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	public final JavaPlugin plugin;
	private final CommandSender console = new CommandSender("CONSOLE");
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final Map<String, SpoutPlayer> players = new LinkedHashMap<String, SpoutPlayer>();
	private final List<SpoutPlayer> online = new ArrayList<SpoutPlayer>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private boolean running = true;

	@SuppressWarnings("unchecked")
	public Server(File root) throws Exception {
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet())
			commands.put(command.getKey(), new PluginCommand(command.getKey(), String.valueOf(command.getValue().get("usage"))));
		for (Map.Entry<String, Map<String, Object>> node : ((Map<String, Map<String, Object>>) yml.get("permissions")).entrySet())
			permissionDefaults.put(node.getKey(), String.valueOf(node.getValue().get("default")));
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(root, "plugins/" + name));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		for (long next = System.currentTimeMillis(); server.running;) {
			String line = lines.poll(Math.max(1, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			try {
				if (line != null && !line.trim().isEmpty())
					server.console(line.trim());
			} catch (RuntimeException ex) { // a mistyped line or a failing command leaves the server running
				ex.printStackTrace();
			}
			if (server.running && System.currentTimeMillis() >= next) {
				server.tick();
				next += 50;
			}
		}
	}

	/**
	 * One console line: join, quit, kick, op, deop NAME; perm NAME NODE true|false; as NAME
	 * COMMAND...; death NAME VANILLA MESSAGE...; teleport, respawn NAME; list; stop; anything else
	 * is a console command.
	 */
	public void console(String line) {
		String[] words = line.split(" ", 3);
		SpoutPlayer player = words.length > 1 ? player(words[1]) : null;
		switch (words[0]) {
		case "join":
			online.add(player);
			PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game");
			callEvent(join);
			broadcast(join.getJoinMessage());
			callEvent(new SpoutCraftEnableEvent(player));
			break;
		case "quit":
			PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
			callEvent(quit);
			online.remove(player);
			broadcast(quit.getQuitMessage());
			break;
		case "kick":
			PlayerKickEvent kick = new PlayerKickEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
			callEvent(kick);
			online.remove(player);
			broadcast(kick.getLeaveMessage());
			break;
		case "op":
		case "deop":
			player.op = words[0].equals("op");
			break;
		case "perm":
			String[] grant = words[2].split(" ");
			player.grants.put(grant[0], Boolean.valueOf(grant[1]));
			break;
		case "as":
			dispatch(player, words[2]);
			break;
		case "death":
			PlayerDeathEvent death = new PlayerDeathEvent(player, words[2]);
			callEvent(death);
			broadcast(death.getDeathMessage());
			break;
		case "teleport":
			callEvent(new PlayerTeleportEvent(player));
			break;
		case "respawn":
			callEvent(new PlayerRespawnEvent(player));
			break;
		case "list":
			for (SpoutPlayer p : online)
				console.sendMessage(p.getName() + ": display name " + p.getDisplayName() + ", list name " + p.getPlayerListName() + ", title " + p.getTitle());
			break;
		case "stop":
			stop();
			break;
		default:
			dispatch(console, line);
		}
	}

	/** Runs a command line, with or without its slash; a false answer sends the usage. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		// No command permission is tested before the executor runs, where Bukkit's PluginCommand
		// tests the command's permission from plugin.yml first. The constructor reads only the
		// usage line.
		if (command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			return true;
		sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		return false;
	}

	/** Runs each repeating task that is due, then counts the tick. */
	public void tick() {
		for (Task task : tasks) {
			if (task.next <= tick) {
				task.run.run();
				task.next += task.period;
			}
		}
		tick++;
	}

	public void stop() {
		running = false;
		plugin.onDisable();
	}

	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void broadcast(String message) {
		if (message != null)
			for (SpoutPlayer p : online)
				p.sendMessage(message);
	}

	/** The player with this login, made on first use; offline until joined. */
	public SpoutPlayer player(String name) {
		if (!players.containsKey(name.toLowerCase()))
			players.put(name.toLowerCase(), new SpoutPlayer(name));
		return players.get(name.toLowerCase());
	}

	public SpoutPlayer getPlayer(String name) {
		// Only the whole login matches, in any case. Bukkit's getPlayer also matches a prefix, so
		// "bo" finds bob there but gives null here.
		for (SpoutPlayer p : online)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public SpoutPlayer[] getOnlinePlayers() {
		return online.toArray(new SpoutPlayer[0]);
	}

	/** plugin.yml's default for the node (true, false or op); a node it lacks is op. */
	public boolean permissionDefault(String node, boolean op) {
		// A "not op" default counts here as false for every player, where Bukkit grants such a
		// node to players who are not ops.
		String value = permissionDefaults.containsKey(node) ? permissionDefaults.get(node) : "op";
		return value.equals("true") || value.equals("op") && op;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new Handler(method, listener));
		handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
	}

	@Override
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// The plugin argument is ignored, and the id is the running task count, starting at 1.
		// Bukkit records the owning plug-in, so its tasks can be cancelled with it.
		tasks.add(new Task(task, tick + delay, period));
		return tasks.size();
	}

	private static class Handler {
		final Method method;
		final Listener listener;

		Handler(Method method, Listener listener) {
			this.method = method;
			this.listener = listener;
		}
	}

	private static class Task {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) {
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}
}
