/*
 * Keeps per-player display names, hidden-player flags, event messages and mob names in shared maps
 * that the listener, the command executor and the file manager all read or write through this
 * plugin instance. On enable it registers the listener and the executor, loads config.yml and the
 * data files, then starts a repeating task that pushes each stored name onto the online player's
 * title, display name and list name. A name emptied by a reset is dropped from the map only after
 * a save has run, and all data is written back on disable.
 */
package brivilix.simplenames;

import brivilix.simplenames.metrics.Metrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.Validate;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SimpleNames extends JavaPlugin {

	public Logger _log;
	public final String _prefix = ChatColor.YELLOW + "[SimpleNames] "; // Log prefix.

	/**
	 * Keyed by lower-cased login; an empty value marks a reset that still has to reach names.yml
	 * before the refresh task may drop it.
	 */
	public Map<String, String> _playerNames = new HashMap<String, String>(); //To store player names
	public List<String> _playersHidden = new ArrayList<String>(); // to store hidden players
	public Map<String, String> _customMessages = new HashMap<String, String>();
	public Map<String, String> _eventMessages = new HashMap<String, String>(); // To store the custom event messages
	public Map<String, String> _mobNames = new HashMap<String, String>();
	
	public final String _playerChar = "%p"; // To replace with player's display name.
	public final String _attackerChar = "%a";// To replace with the player's attacker's display name.
	
	public String _messageColor = ChatColor.YELLOW.toString();
	public String _enemyColor = ChatColor.RED.toString();
	
	/**
	 * Period in server ticks; loadData replaces it with AppearanceRefreshSeconds times 20 before
	 * the task below is scheduled.
	 */
	public long _refreshTime = 40; //Name refresh timer.
	public boolean _canClear = false; //To ensure the playername hashmap is loaded before a name can clear.
	
	public FileConfiguration config;
	public boolean HideNamesByDF;
	private static SimpleNamesExecutor executor;

	@Override
	public void onEnable(){	
		_log = this.getLogger();
		
		getServer().getPluginManager().registerEvents(new SimpleNamesListener(this), this);
		executor = new SimpleNamesExecutor(this);
		
		getCommand("rename").setExecutor(executor);
		getCommand("hidename").setExecutor(executor);
		getCommand("directory").setExecutor(executor);
		
		config = this.getConfig();
		this.config.addDefault("HideNamesByDF", false);
		this.config.options().copyDefaults(true);
		this.saveConfig();
		HideNamesByDF = this.config.getBoolean("HideNamesByDF");
		
		// Must run before the scheduling below, so that the period read from names.yml is the one
		// used.
		new SimpleNamesFileManager(this, true);

		getServer().getScheduler().scheduleSyncRepeatingTask(
				this, new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
					public void run() {
						for(SpoutPlayer sp : SpoutManager.getOnlinePlayers()){
							String name = sp.getName().toLowerCase();
							if(_playerNames.containsKey(name)){						
								updateLiveName(sp);
								// Removing only after a save lets saveData first write a null for
								// the key, deleting it from names.yml; updateLiveName has just
								// restored the login name.
								if(_playerNames.get(name).isEmpty() && _canClear)
									_playerNames.remove(name);
							}
							// Runs after updateLiveName, so this blank list name wins over any
							// custom one.
							if(HideNamesByDF)
								sp.setPlayerListName(" ");
						}
					}
				}, 0, this._refreshTime);

		getServer().getConsoleSender().sendMessage(_prefix + ChatColor.GREEN + "Simple Names v" + this.getDescription().getVersion() + " Enabled!");
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
			getServer().getConsoleSender().sendMessage(_prefix + ChatColor.GREEN + "Simple Names Metrics Enabled!");
		} catch (IOException e) {	}
	}
	
	/**
	 * Looks up the lower-cased login; players with no entry are left untouched.
	 */
	public void updateLiveName(SpoutPlayer sp){

		Validate.notNull(sp, "Player cannot be null!");
		String pname = sp.getName().toLowerCase();

		if(this._playerNames.containsKey(pname)){
			String displayname = this._playerNames.get(pname) + ChatColor.RESET;
			// List names are capped at 16 characters. Example: a 15-character name plus the
			// two-character reset code is 17 long, is cut to 16, ends in a lone colour char, and
			// is trimmed to 15.
			String listname = displayname.length() < 16 ? displayname : displayname.substring(0, 16);
			if(listname.endsWith(String.valueOf(ChatColor.COLOR_CHAR)))
				listname = listname.substring(0, 15);
			// An empty stored name restores the login as title, display name and list name.
			if(isValidName(this._playerNames.get(pname))){
            	sp.setTitle(displayname);
            	sp.setDisplayName(displayname);
            	if(_playersHidden.contains(sp.getName().toLowerCase()))
            		sp.setPlayerListName(" ");
            	else
            		sp.setPlayerListName(listname);
			}else{
				sp.setTitle(sp.getName());
            	sp.setDisplayName(sp.getName());
            	if(_playersHidden.contains(sp.getName().toLowerCase()))
            		sp.setPlayerListName(" ");
            	else
            		sp.setPlayerListName(sp.getName());
			}
		}
	}
	
	/**
	 * True for any non-null, non-empty string.
	 */
	private boolean isValidName(String displayname){
		if(displayname != null && !displayname.isEmpty() && displayname.length() > 0)
			return true;
		else
			return false;
	}
	
	@Override
	public void onDisable() { saveDataToFiles(); }
	/**
	 * A new file manager built without loading writes the in-memory names and saves all three
	 * files.
	 */
	public void saveDataToFiles() { new SimpleNamesFileManager(this, false); }
}
