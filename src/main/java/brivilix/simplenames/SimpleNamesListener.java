package brivilix.simplenames;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Rewrites death, join, kick and quit messages for players with a stored display name, and
 * refreshes Spout live names on client enable, teleport and respawn.
 */
public class SimpleNamesListener implements Listener {
    
    private SimpleNames _SimpleNames;

    /**
     * Keeps the plugin whose name, message and colour maps every handler reads.
     */
    public SimpleNamesListener(SimpleNames instance) {
        this._SimpleNames = instance;
    }
    
    /*
     * @description   converts a death message string to a custom message string
     * @params        PlayerDeathEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onDeath(PlayerDeathEvent e) {
        // Flow: pick a template by cause, take the attacker from the last word of the lowercased
        // message, map it to a mob or player name, then colour the template's spaces before
        // filling %a and %p so the inserted names keep their own colours. Example: "steve was
        // slain by zombie" picks "slain" with attacker "zombie". The last word is taken even when
        // no one killed the player ("drowned") and shows only if the template uses %a. With no
        // space at all, lastIndexOf gives -1 and the whole message is used.
        if (e.getEntity() instanceof Player) {
            // Lowercased to match the _playerNames keys. The death message is lowercased too, so a
            // killer's name taken from it can match the same keys.
            String pname = e.getEntity().getName().toLowerCase();
            // Players without a stored name keep the server's message. In the cause checks the
            // first match wins, so "killed by magic" must stay ahead of the broader "was killed
            // by". A message matching none keeps the "died" template.
            if (_SimpleNames._playerNames.containsKey(pname)) {
                // grab the killed players name and color codes
                String displayName = _SimpleNames._playerNames.get(pname) + ChatColor.RESET;
                // grab the plain death message as default
                String deathMessage = _SimpleNames._eventMessages.get("died");
                // set to some default in case there is no enemy
                String attacker = "Someone";
                // grab the death event message string
                String emsg = e.getDeathMessage().toLowerCase();
                
                // check to see if they drowned
                if (emsg.contains("drown")) {deathMessage = _SimpleNames._eventMessages.get("drown");}
                // check to see if they fell from a high place
                else if (emsg.contains("hit the ground")) {deathMessage = _SimpleNames._eventMessages.get("fall");}
                // check to see if they fell into the void
                else if (emsg.contains("fell out of")) {deathMessage = _SimpleNames._eventMessages.get("void");}
                // check to see if they got lavaed
                else if (emsg.contains("tried to swim")) {deathMessage = _SimpleNames._eventMessages.get("lava");}
                // check to see if they went up in flames
                else if (emsg.contains("up in flames")) {deathMessage = _SimpleNames._eventMessages.get("fire");}
                // check to see if they burned to death
                else if (emsg.contains("burned to death")) {deathMessage = _SimpleNames._eventMessages.get("burn");}
                // check to see if they blew up
                else if (emsg.contains("blew up")) {deathMessage = _SimpleNames._eventMessages.get("explosion");}
                // check to see if they were killed by magic
                else if (emsg.contains("killed by magic")) {deathMessage = _SimpleNames._eventMessages.get("potion");}
                // check to see if they suffocated
                else if (emsg.contains("in a wall")) {deathMessage = _SimpleNames._eventMessages.get("suffocated");}
                // check to see if they walked into a cactus
                else if (emsg.contains("pricked to death")) {deathMessage = _SimpleNames._eventMessages.get("cactus");}
                // check to see if they starved
                else if (emsg.contains("starved to death")) {deathMessage = _SimpleNames._eventMessages.get("starve");}
                // check to see if they activated a dispensor trap
                else if (emsg.contains("by arrow")) {deathMessage = _SimpleNames._eventMessages.get("trap");}
                // check to see if they got hit by a snowball
                else if (emsg.contains("was pummeled")) {deathMessage = _SimpleNames._eventMessages.get("snowball");}
                // check to see if they were slain
                else if (emsg.contains("was slain by")) {deathMessage = _SimpleNames._eventMessages.get("slain");}
                // check to see if they were shot by an arrow
                else if (emsg.contains("was shot by")) {deathMessage = _SimpleNames._eventMessages.get("shot");}
                // check to see if potion effect
                else if (emsg.contains("was killed by")) {deathMessage = _SimpleNames._eventMessages.get("pvppotion");}
                // check to see if ghast fireball
                else if (emsg.contains("fireballed by")) {deathMessage = _SimpleNames._eventMessages.get("mobfire");}
                
                // get the name of the attacker from the last word of the message
                attacker = emsg.substring(emsg.lastIndexOf(" ") + 1, emsg.length());
                // if the attacker is not empty, proceed
                if (!attacker.isEmpty()) {
                    // if its a snowman ...
                    if (emsg.contains("snow golem")) {
                        // Multi-word mobs are matched on the whole message before the last-word
                        // lookup, as their last word alone ("golem", "spider", "pigman") would
                        // miss or hit the wrong entry. Example: "steve was slain by cave spider"
                        // ends in "spider".
                        attacker = _SimpleNames._mobNames.get("snowman");
                    } 
                    // if its an iron golem ...
                    else if (emsg.contains("iron golem")) {
                        attacker = _SimpleNames._mobNames.get("golem");
                    } 
                    // if its a cave spider ...
                    else if (emsg.contains("cave spider")) {
                        attacker = _SimpleNames._mobNames.get("cavespider");
                    } 
                    // if its a zombie pigman ...
                    else if (emsg.contains("zombie pigman")) {
                        attacker = _SimpleNames._mobNames.get("pigzombie");
                    }
                    // if its a known mob name ...
                    else if (_SimpleNames._mobNames.containsKey(attacker)) {
                        // Single-word mobs map by the last word. A word that is no mob stays as it
                        // is so it can still match a player key once styles are stripped.
                        attacker = _SimpleNames._mobNames.get(attacker);
                    }
                }
                
                // check to see if the attacker is a player and get their display name
                // create a new SimpleNamesStyles 
                SimpleNamesStyles style = new SimpleNamesStyles();
                // strip the attacker player name of any style codes to match internal players name for a valid hashmap search
                attacker = style.stripAllStyles(attacker, true);
                // if the attacker is a player and not a mob
                if (_SimpleNames._playerNames.containsKey(attacker)) {
                    // grab the player's display name for the message
                    attacker = _SimpleNames._playerNames.get(attacker);
                }
                // strip all the style codes back out after getting the player display name
                attacker = style.stripAllStyles(attacker, true);
                
                // replace the variables with appropriate strings and do some chat color magic
                // this replaces all spaces with space + MessgeColor so the color codes that do not get converted will work properly
                deathMessage = deathMessage.replace(" ",  " " + _SimpleNames._messageColor);
                // %a = attacker
                deathMessage = deathMessage.replace("%a", _SimpleNames._enemyColor + attacker.replace(" ", " " + _SimpleNames._enemyColor)); 
                // %p = player display name
                deathMessage = deathMessage.replace("%p", displayName);

                // set the deathMessage
                e.setDeathMessage(deathMessage);
                // output to the console
                _SimpleNames.getServer().getConsoleSender().sendMessage(deathMessage);                
            }
        }
    }
    
   /*
     * @description   converts a join message string to a custom message string
     * @params        PlayerJoinEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent e) {
        if (e.getPlayer() instanceof Player) {
            // grab the name of the player who joined the game
            String pname = e.getPlayer().getName().toLowerCase();
            // Only players with a stored name get the custom text. Spaces are coloured before %p
            // is filled so the display name's own spaces keep its colours, and the appended reset
            // keeps its colour from running into the rest of the line.
            if (_SimpleNames._playerNames.containsKey(pname)) {
                // grab the display name of the player
                String displayName = _SimpleNames._playerNames.get(pname) + ChatColor.RESET;
                // retrieve the join message from the config
                String joinMessage = _SimpleNames._eventMessages.get("join").replace(" ",  " " + _SimpleNames._messageColor);
                // %p = player display name
                joinMessage = joinMessage.replace("%p", displayName);
                // set the join message
                e.setJoinMessage(joinMessage);
                // output to the console
                _SimpleNames.getServer().getConsoleSender().sendMessage(joinMessage);   
            }
        }
    }
    
    /*
     * @description   converts a kick message string to a custom message string
     * @params        PlayerKickEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onKick(PlayerKickEvent e) {
        if (e.getPlayer() instanceof Player) {
            // grab the name of the player who got kicked
            String pname = e.getPlayer().getName().toLowerCase();
            // Same rules as the join message; the kick text replaces the leave message.
            if (_SimpleNames._playerNames.containsKey(pname)) {
                // grab the player display name of the kicked player
                String displayName = _SimpleNames._playerNames.get(pname) + ChatColor.RESET;
                // retrieve the kick message from the config
                String kickMessage = _SimpleNames._eventMessages.get("kick").replace(" ",  " " + _SimpleNames._messageColor);
                // %p = player display name
                kickMessage = kickMessage.replace("%p", displayName);
                // set the leave message
                e.setLeaveMessage(kickMessage);
                // output to the console
                _SimpleNames.getServer().getConsoleSender().sendMessage(kickMessage);                
            }
        }
    }
    
    /*
     * @description   converts a quit message string to a custom message string
     * @params        PlayerQuitEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent e) {
        if (e.getPlayer() instanceof Player) {
            // grab the name of the player who quit the server
            String pname = e.getPlayer().getName().toLowerCase();
            // Same rules as the join message.
            if (_SimpleNames._playerNames.containsKey(pname)) {
                // grab the player's display name
                String displayName = _SimpleNames._playerNames.get(pname) + ChatColor.RESET;
                // retrieve the quit message from the config
                String quitMessage = _SimpleNames._eventMessages.get("quit").replace(" ",  " " + _SimpleNames._messageColor);
                // %p = player display name
                quitMessage = quitMessage.replace("%p", displayName);
                // set the quit message
                e.setQuitMessage(quitMessage);
                // output to the console
                _SimpleNames.getServer().getConsoleSender().sendMessage(quitMessage);  
            }
        }
    }
    
    /*
     * @description   checks to see if the player is using Spout and updates the live name
     * @params        SpoutCraftEnableEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onSpoutcraftEnable(SpoutCraftEnableEvent e) {
        // Pushes the live name once Spoutcraft reports the client as enabled.
        if (e.getPlayer() instanceof SpoutPlayer) {
            _SimpleNames.updateLiveName(e.getPlayer());
        }
    }
    
    /*
     * @description   updates the live name on player teleports
     * @params        PlayerTeleportEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        // Runs at HIGH after LOW and NORMAL listeners; with ignoreCancelled, a teleport they
        // cancel skips the refresh.
        if(e.getPlayer() instanceof SpoutPlayer) { //re-update the live name
            _SimpleNames.updateLiveName((SpoutPlayer)e.getPlayer());    
        }
    }
    
    /*
     * @description   updates the live name when the player respawns
     * @params        PlayerRespawnEvent e
     * @return        nothing
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        // Respawn gets the same live-name refresh as teleport.
        if(e.getPlayer() instanceof SpoutPlayer) { //re-update the live name
            _SimpleNames.updateLiveName((SpoutPlayer)e.getPlayer());        
        }
    }
 
}
