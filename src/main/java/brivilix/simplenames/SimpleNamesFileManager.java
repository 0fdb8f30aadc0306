/*
 * Reads and writes the plugin's three YAML files in its data folder: names.yml, messages.yml and
 * mobs.yml. Each instance does all of its work in the constructor: it makes sure the folder and
 * files exist, loads the three files, optionally copies their contents into the plugin's maps over
 * built-in defaults, then writes the names map back and saves every file. The plugin builds one
 * with loading on enable and one without on each save, so a save refreshes names.yml from memory
 * while the message and mob files are written back as they were loaded.
 */
package brivilix.simplenames;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class SimpleNamesFileManager {

	private SimpleNames _SimpleNames;
	private File _namesFile;
	private YamlConfiguration _namesYAML; 
	/**
	 * Section under which names.yml maps logins to display names.
	 */
	private final String _nameSection = "DisplayNames";

	private File _messagesFile;
	private YamlConfiguration _messagesYAML; 
	private final String _messagesSection = "EventMessages";
	
	private File _mobsFile;
	private YamlConfiguration _mobsYAML;
	private final String _mobsSection = "MobNames";

	/**
	 * loaddata is true only on enable; saveData always runs, so the names map is written whether
	 * or not it was just loaded.
	 */
	protected SimpleNamesFileManager(SimpleNames instance, boolean loaddata){
		this._SimpleNames = instance;

		this._namesFile = new File(this._SimpleNames.getDataFolder(), "names.yml");
		this._messagesFile = new File(this._SimpleNames.getDataFolder(), "messages.yml");
		this._mobsFile = new File(this._SimpleNames.getDataFolder(), "mobs.yml");
		this.checkFilesExist();

		this._namesYAML = YamlConfiguration.loadConfiguration(this._namesFile);
		this._messagesYAML = YamlConfiguration.loadConfiguration(this._messagesFile);
		this._mobsYAML = YamlConfiguration.loadConfiguration(_mobsFile);
		
		if(loaddata)
			this.loadData();
		// On enable this writes back the keys loadData cleared, now under lower-cased logins.
		this.saveData();
		
		// A failed save is only logged; the in-memory maps are kept either way.
		try{ 
			this._namesYAML.save(this._namesFile); 
			this._messagesYAML.save(this._messagesFile);
			this._mobsYAML.save(this._mobsFile);
		}catch(IOException ex){ 	
			ex.printStackTrace();
			this._SimpleNames._log.info("Failed to Load Name Manager on Enable!");
		}
	}

	private void loadData(){
		// Defaults go in first so entries read from the files replace them under the same key.
		// loadDefaults also writes 3 when the refresh key is not an int, so a fresh file gives a
		// period of 3 × 20 = 60 ticks; values below 1 leave the field's own default.
		this.loadDefaults();
		SimpleNamesStyles style = new SimpleNamesStyles();

		// _refreshTime is read once by onEnable, so a later change has no effect.
		if(this._namesYAML.isInt("AppearanceRefreshSeconds") && this._namesYAML.getInt("AppearanceRefreshSeconds") >= 1)
			this._SimpleNames._refreshTime = (this._namesYAML.getInt("AppearanceRefreshSeconds") * 20);

		// A missing section is created empty so saveData has a place to write names.
		if(this._namesYAML.getConfigurationSection(this._nameSection) != null){
			for(String key : this._namesYAML.getConfigurationSection(this._nameSection).getKeys(false)){
				// Names are kept in '&' form on disk; any raw colour char is converted before the
				// text goes through addAllStyles and into the map.
				String displayname = this._namesYAML.getString(this._nameSection + "." + key);
				displayname = displayname.replace(ChatColor.COLOR_CHAR, '&');
				// Each key leaves the file and saveData writes the name back under the lower-cased
				// login; empty entries are not loaded, so they stay removed.
				_namesYAML.set(_nameSection + "." + key, null);
				if(!displayname.isEmpty()){
					displayname = style.addAllStyles(displayname, true);
					this._SimpleNames._playerNames.put(key.toLowerCase(), displayname);
				}
			}
		}else
			this._namesYAML.createSection(this._nameSection);
			
		//Custom Event Messages
		if(this._messagesYAML.getConfigurationSection(this._messagesSection) != null){
			// Keys are lower-cased in memory; a blank message is deleted from the file and leaves
			// the default for that key in place.
			for(String type : this._messagesYAML.getConfigurationSection(this._messagesSection).getKeys(false)){
				String message = this._messagesYAML.getString(this._messagesSection + "." + type);
				message = message.replace(ChatColor.COLOR_CHAR, '&');
				// Messages from the file override the defaults with the same lower-cased key.
				if(!message.isEmpty() && !(message.trim().isEmpty())){
					message = style.addAllStyles(message, true);
					_SimpleNames._eventMessages.put(type.toLowerCase(), message);
				} else
					this._messagesYAML.set(this._messagesSection + "." + type, null);
			}
		}else
			this._messagesYAML.createSection(this._messagesSection);
		
		// Mob names follow the same rules: a non-blank entry replaces the lower-cased default, and
		// a blank one is removed from mobs.yml.
		if(this._mobsYAML.getConfigurationSection(this._mobsSection) != null){
			for(String type : this._mobsYAML.getConfigurationSection(this._mobsSection).getKeys(false)){
				String mobname = this._mobsYAML.getString(this._mobsSection + "." + type);
				mobname = mobname.replace(ChatColor.COLOR_CHAR, '&');
				if(!mobname.isEmpty() && !(mobname.trim().isEmpty())){
					mobname = style.addAllStyles(mobname, true);
					_SimpleNames._mobNames.put(type.toLowerCase(), mobname);
				} else
					this._mobsYAML.set(this._mobsSection + "." + type, null);
			}
		}else
			this._mobsYAML.createSection(this._mobsSection);
		
	}

	/**
	 * Writes every in-memory name through revertAllStyles under its lower-cased key and deletes
	 * keys whose value is empty; only after that may the refresh task forget reset names, which is
	 * why _canClear is set here.
	 */
	private void saveData(){
		SimpleNamesStyles style = new SimpleNamesStyles();

		for(String name : this._SimpleNames._playerNames.keySet()){
			if(!this._SimpleNames._playerNames.get(name).isEmpty()){
				this._namesYAML.set(this._nameSection + "." + name, style.revertAllStyles(this._SimpleNames._playerNames.get(name), true));
			}else
				this._namesYAML.set(this._nameSection + "." + name, null);
		}
		this._SimpleNames._canClear = true;

	}

	/**
	 * Only the folder, names.yml and messages.yml are created here; a failure is logged and
	 * loading goes on.
	 */
	private void checkFilesExist(){
		try{
			//Does the plugin directory exist on the server?
			if (!this._SimpleNames.getDataFolder().exists())
				this._SimpleNames.getDataFolder().mkdirs();
			//Does the name file exist?
			if(!_namesFile.exists())
				this._namesFile.createNewFile();
			//Does the message file exist?
			if(!_messagesFile.exists())
				this._messagesFile.createNewFile();
		}catch (IOException ex){ 	
			ex.printStackTrace(); 
			this._SimpleNames._log.info("Failed to check files for existence!");
		}
	}

	/**
	 * Resets both colours and refills the event message and mob name maps; %p and %a in the
	 * messages match the plugin's player and attacker placeholders. Only loadData calls this, so
	 * it runs once per enable.
	 */
	private void loadDefaults(){
		if(!this._namesYAML.isInt("AppearanceRefreshSeconds"))
			this._namesYAML.set("AppearanceRefreshSeconds", 3);
		_SimpleNames._messageColor = ChatColor.YELLOW.toString();
		_SimpleNames._enemyColor = ChatColor.RED.toString();
		this._SimpleNames._eventMessages.put("join", "%p has entered the Realm.");
		this._SimpleNames._eventMessages.put("kick", "%p has been forced out of the Realm.");
		this._SimpleNames._eventMessages.put("quit", "%p has left the Realm.");
		this._SimpleNames._eventMessages.put("drown", "%p sunk in the watery depths.");
		this._SimpleNames._eventMessages.put("fall", "%p failed to make a soft landing.");
		this._SimpleNames._eventMessages.put("void", "%p was voided.");
		this._SimpleNames._eventMessages.put("lava", "%p was devoured by churning molten rock.");
		this._SimpleNames._eventMessages.put("fire", "%p danced in flames.");
		this._SimpleNames._eventMessages.put("burn","%p failed to make it to water in time.");
		this._SimpleNames._eventMessages.put("explosion", "%p was sundered in an explosion.");
		this._SimpleNames._eventMessages.put("potion", "%p croaked at the brewing of an alchemist.");
		this._SimpleNames._eventMessages.put("suffocated", "%p suffocated in the deep dark.");
		this._SimpleNames._eventMessages.put("cactus", "%p was impaled to death.");
		this._SimpleNames._eventMessages.put("starve", "%p starved to death in a most tragic fashion.");
		this._SimpleNames._eventMessages.put("trap", "%p was killed by a clever trap.");
		this._SimpleNames._eventMessages.put("slain", "%p was viciously slain by %a.");
		this._SimpleNames._eventMessages.put("shot", "%p was shot and downed by %a.");
		this._SimpleNames._eventMessages.put("pvppotion", "%p was splashed to death by %a.");
		this._SimpleNames._eventMessages.put("snowball","%p was pummeled to death.");
		this._SimpleNames._eventMessages.put("mobfire", "%p died in the twisting flames of %a.");
		this._SimpleNames._eventMessages.put("died", "%p may have died.");
		
		// Mob defaults use lower-case type keys, which entries in mobs.yml can replace.
		this._SimpleNames._mobNames.put("pig", "a boar");
		this._SimpleNames._mobNames.put("sheep", "a sheep");
		this._SimpleNames._mobNames.put("cow", "a cow");
		this._SimpleNames._mobNames.put("mooshroom", "a spore steer");
		this._SimpleNames._mobNames.put("chicken", "a duck");
		this._SimpleNames._mobNames.put("squid", "a terror of the deep");
		this._SimpleNames._mobNames.put("villager", "a friendly Testificate");
		this._SimpleNames._mobNames.put("wolf", "a wolf");
		this._SimpleNames._mobNames.put("ocelot", "a kitty cat");
		this._SimpleNames._mobNames.put("snowman", "a Snowkin");
		this._SimpleNames._mobNames.put("golem", "an Iron Guardian");
		this._SimpleNames._mobNames.put("zombie", "an Undead Minion");
		this._SimpleNames._mobNames.put("skeleton", "a Marrowlord Skeleton");
		this._SimpleNames._mobNames.put("creeper", "a Creeping Terror");
		this._SimpleNames._mobNames.put("spider", "a Frenzied Arachnid");
		this._SimpleNames._mobNames.put("slime", "a Mighty Mortuary Fungus");
		this._SimpleNames._mobNames.put("cavespider", "a Widow Webtraitor");
		this._SimpleNames._mobNames.put("dragon", "a Dragon");
		this._SimpleNames._mobNames.put("enderman", "an Ender Being");
		this._SimpleNames._mobNames.put("giant", "a Looming UnderGiant");
		this._SimpleNames._mobNames.put("pigzombie", "a Shadowhog BloodBlade");
		this._SimpleNames._mobNames.put("silverfish", "a Flesh Crawler");
		this._SimpleNames._mobNames.put("blaze", "an Enraged Dwarven Spirit");
		this._SimpleNames._mobNames.put("cube", "a Torrid Elemental");
		this._SimpleNames._mobNames.put("ghast", "a Great Sorrow-Rage Haunting");
	}
}
