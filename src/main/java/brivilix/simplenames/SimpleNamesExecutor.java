/*
 * Handles the /rename, /hidename and /directory commands against the plugin's shared maps.
 * /directory lists stored names seven per page, sorted by their stripped text; /hidename toggles
 * the sender's lower-cased login in the hidden list. /rename parses a target and a new name,
 * passes the name through style steps that each take one permission, refuses a name another player
 * already holds, checks who may rename whom, then stores the name, refreshes the player if online
 * and saves all files. Every command first clears _canClear, so the refresh task keeps empty
 * entries until that save.
 */
package brivilix.simplenames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SimpleNamesExecutor implements CommandExecutor {

	private SimpleNames _SimpleNames;

	public SimpleNamesExecutor(SimpleNames instance){
		this._SimpleNames = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		_SimpleNames._canClear = false;
		SimpleNamesStyles style = new SimpleNamesStyles(); 
		
		String _permSelf = "simplenames.rename.self";
		String _permAny = "simplenames.rename.any";
		String _permColor = "simplenames.style.color";
		String _permBold = "simplenames.style.bold";
		String _permItalic = "simplenames.style.italic";
		String _permUnder = "simplenames.style.underline";
		String _permStrike = "simplenames.style.strike";
		String _permMagic = "simplenames.style.magic";
		String _permReset = "simplenames.style.reset";
		String _permHide = "simplenames.hide";
		String _permList = "simplenames.directory";
		
		if(cmd.getName().equalsIgnoreCase("directory")){ 
			if(sender.hasPermission(_permList)){ 
				int number = 1;
				if(args.length != 0){
					try{ number = Integer.parseInt(args[0]); }
					catch(NumberFormatException ex){
						sendMessage(sender, ChatColor.RED + "Arugment must be a number.", false);
						// Returning false makes Bukkit print the command's usage text.
						return false;
					}
				}
				// Page numbers below 1 fall back to page 1.
				int page = number > 0 ? number : 1;
				int i = 1;
				// The counter i starts at 1, so page 2 gives pagestart 7 and pageend 14 and shows
				// sorted positions 8 to 14.
				int pagestart = (page - 1) * 7;
				int pageend = (page * 7);
				List<String> displaynames = new ArrayList<String>();
				List<String> unsorteddisplaynames = new ArrayList<String>(_SimpleNames._playerNames.values());
				for(String daname : unsorteddisplaynames){
					daname = style.stripAllStyles(daname, true);
					displaynames.add(daname);
				}
				Collections.sort(displaynames);
				// Maps each stripped name back to its login so every sorted entry can be printed
				// with its styled name and owner.
				Map<String, String> reversedMap = new HashMap<String, String>();
				for(String name : _SimpleNames._playerNames.keySet()){
					for(String dname : displaynames){
						String sname = style.stripAllStyles(_SimpleNames._playerNames.get(name), true);
						if(dname.equals(sname))
							reversedMap.put(dname, name);
					}
				}
				sender.sendMessage(ChatColor.GOLD + "------Adventurer Name Directory-----");
				sender.sendMessage(ChatColor.GOLD + "/directory <pagenumber>");
				
				if(pagestart >= _SimpleNames._playerNames.size()){
					this.sendMessage(sender, ChatColor.GREEN + "Page does not exist.", false);
					return true;
				}
				for(String displayname : displaynames){
					if(i > pagestart && i <= pageend){
						if(reversedMap.containsKey(displayname)){
							String name = reversedMap.get(displayname);
							// Hidden players are left out, except for one fixed login.
							if(!_SimpleNames._playersHidden.contains(name) || name.equalsIgnoreCase("exampleadmin"))
								sender.sendMessage(ChatColor.GREEN + _SimpleNames._playerNames.get(name) + " == " + name);
						}
					}
					i++;
				}
				sender.sendMessage(ChatColor.GOLD + "----Page: " + number + " ( " + (pagestart + 1) + "-" + pageend + " / " + displaynames.size() + " Adventurers)----");
				return true;
			}else{
				this.sendMessage(sender, ChatColor.RED + "You do not have permission to do that.", false);
				return false;
			}
		} else if(cmd.getName().equalsIgnoreCase("hidename")){
			if(!(sender instanceof Player)){
				this.sendMessage(sender, ChatColor.RED + "Silly console, you can't hide your name on the server list! You are the server list!", false);
				return false;
			}
			if(sender.hasPermission(_permHide)){
				// Adds the sender when absent and removes it when present; the list lives only in
				// memory and holds lower-cased logins.
				if(cmd.getName().equalsIgnoreCase("hidename") && !_SimpleNames._playersHidden.contains(sender.getName().toLowerCase())){
					_SimpleNames._playersHidden.add(sender.getName().toLowerCase());
					this.sendMessage(sender, "You are now hidden on the server list until log out. Use /hidename to undo.", true);
					return true;
				} else if(_SimpleNames._playersHidden.contains(sender.getName().toLowerCase())){
					_SimpleNames._playersHidden.remove(sender.getName().toLowerCase());
					this.sendMessage(sender, "You are now unhidden on the server list. Use /hidename to hide again.", true);
					return true;
				} else {
					sendMessage(sender, ChatColor.RED + "You do not have permission to do that.", false);
					return false;
				}
			}
			sendMessage(sender, ChatColor.RED + "You do not have permission to do that.", false);
			return false;
		}
		// A console must name a target; a player with no arguments targets themself with an empty
		// name, which resets it.
		if(args.length == 0 && !(sender instanceof Player)){
			sendMessage(sender, ChatColor.RED + "Console, renaming requires at least a playername.", false);
			return false;
		}
		String pname = "";
		String dname = "";
		if(args.length == 0 && sender instanceof Player){
			pname = sender.getName();
		}else{
			// The first argument is always the target login; exactly two arguments take the second
			// one verbatim.
			pname = args[0];
			if(args.length == 2){
				dname = args[1];
			}else{
				// With more than two arguments, everything after the first is joined by single
				// spaces; with one, the name stays empty.
				int parts = 1;
				// Example: /rename bob Sir Bob gives args of length 3; parts 2 and 3 add "Sir "
				// then "Bob", so dname becomes "Sir Bob".
				for(String part : args){
					if(parts > 1 && parts < args.length)
						dname += part + " ";
					else if(parts > 1)
						dname += part;
					parts++;
				}
			}
		}
		// fname keeps the typed case for messages and the player lookup; pname is the map key.
		String fname = pname;
		pname = pname.toLowerCase();

		// Any raw colour char becomes '&' first, so every code in the name reaches the add steps
		// below in one form, each step receiving whether the sender holds its permission.
		dname = dname.replace(ChatColor.COLOR_CHAR, '&');
		dname = style.addColors(dname, sender.hasPermission(_permColor));
		dname = style.addBold(dname, sender.hasPermission(_permBold));
		dname = style.addItalic(dname, sender.hasPermission(_permItalic));
		dname=  style.addUnderline(dname, sender.hasPermission(_permUnder));
		dname = style.addStrike(dname, sender.hasPermission(_permStrike));
		dname = style.addMagic(dname, sender.hasPermission(_permMagic));
		dname = style.addReset(dname, sender.hasPermission(_permReset));
		
		// A name another player holds is refused; an empty name (a reset) never is.
		for(String aname : _SimpleNames._playerNames.keySet()){
			// Comparison is on the exact styled string, so the same text with different formatting
			// does not count as taken.
			if(!aname.equals(pname)){
				if(!dname.isEmpty() && dname.equals(_SimpleNames._playerNames.get(aname))){
					sendMessage(sender, ChatColor.RED + "Player " + aname + " has this display name. Display names must be unique. Please choose another.", false);
					return false;
				}
			}
		}
		// Checked after the uniqueness loop; with no name given, that loop never refuses, so a
		// bare "help" always prints the help.
		if(pname.equals("help")){
			helpMessage(sender);
			return true;
		}
		
		if(sender instanceof Player){
			// Holders of the any-permission may rename anyone, the self-permission covers only the
			// sender's own login, and the console is never checked.
			if(sender.hasPermission(_permAny)){
				commandChangeName(sender, pname, fname, dname);
				return true;
			}else if(sender.hasPermission(_permSelf) && sender.getName().equalsIgnoreCase(pname)){
				commandChangeName(sender, pname, fname, dname);
				return true;
			}else {
				sendMessage(sender, ChatColor.RED + "You do not have permission to change this player's display name.", false);
				return false;
			}
		} else{
			commandChangeName(sender, pname, fname, dname);
			return true;
		}
	}

	/**
	 * Stores the trimmed name under the lower-cased key, or an empty string when the name is blank
	 * or only spaces, so the next save deletes it from names.yml and the refresh task restores the
	 * login. The online player is updated at once and every file is written immediately.
	 */
	private void commandChangeName(CommandSender sender, String casename, String fullname, String displayname) {
		if(displayname.isEmpty() || displayname.replace(" ", "").isEmpty()){
			_SimpleNames._playerNames.put(casename, "");
			sendMessage(sender, "Player " + fullname + " has their default name back.", true);
		}else{
			_SimpleNames._playerNames.put(casename, displayname.trim());
			sendMessage(sender, "Player " + fullname + " will now be known as " + ChatColor.RESET + displayname.trim() + ChatColor.RESET + ".", true);
		}
		SpoutPlayer sp = getSpoutPlayer(fullname);
		if(sp != null)
			_SimpleNames.updateLiveName(sp);
		_SimpleNames.saveDataToFiles();
	}

	/**
	 * Players get green text and, when informConsole is set, a log line naming who made the
	 * change; the console gets the plugin prefix instead and no log line.
	 */
	public void sendMessage(CommandSender sender, String message, boolean informConsole) {
		if(sender instanceof Player){
			sender.sendMessage(ChatColor.GREEN + message);
			if(informConsole)
				_SimpleNames._log.info(message + " Set by " + sender.getName() + ".");
		}else
			sender.sendMessage(_SimpleNames._prefix + ChatColor.GREEN + message);
	}

	private static void helpMessage(CommandSender cs){ 
		cs.sendMessage(ChatColor.GOLD + "------Simple Display Names Help-----");
		cs.sendMessage(ChatColor.GREEN + "/rename <playername> <New Display Name>");
		cs.sendMessage(ChatColor.GREEN + "Note: To add color, use the standard color codes with the & sign.");
		cs.sendMessage(ChatColor.GREEN + "Note: Leave the Display Name blank to reset the player's name.");
	}
	
	/**
	 * Returns null when Bukkit finds no online player for the name; commandChangeName then skips
	 * the live update.
	 */
	public static SpoutPlayer getSpoutPlayer(String name){
		Player p = Bukkit.getPlayer(name);
		if(p != null){
			return SpoutManager.getPlayer(p);
		}
		return null;
	}
}
