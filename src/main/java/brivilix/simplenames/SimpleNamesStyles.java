/*
 * Converts text between shorthand "&" codes and Bukkit ChatColor codes in both directions, and can
 * delete converted codes outright. The constructor fills a per-instance map of sixteen color
 * shorthands. The add methods turn shorthands into ChatColor strings, the revert methods turn them
 * back, and stripAllStyles deletes them. Every method takes a hasperm flag: when it is false, the
 * add methods delete the shorthand, while the revert and strip methods return the text unchanged.
 * Matching is case-insensitive through the "(?i)" regex flag.
 */
package brivilix.simplenames;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public class SimpleNamesStyles {
    
    /**
     * Shorthand tokens for the formatting codes, each paired with a ChatColor constant in the add,
     * revert and strip methods below; because matching ignores case, "&L" also counts as bold.
     */
    public final String _sMagic = "&k";
    public final String _sBold = "&l";
    public final String _sItalic = "&o";
    public final String _sStrike = "&m";
    public final String _sUnder = "&n";
    public final String _sReset = "&r";
    
    /**
     * Maps each color shorthand "&0" to "&f" to its ChatColor string; add, revert and strip all
     * read this public, mutable map.
     */
    public Map<String,String> _chatColors = new HashMap<String,String>();
    
    public SimpleNamesStyles() {

        // setup the chat color Hashmap once
        if (_chatColors.isEmpty()) {
            _chatColors.put("&0", ChatColor.BLACK.toString());
            _chatColors.put("&1", ChatColor.DARK_BLUE.toString());
            _chatColors.put("&2", ChatColor.DARK_GREEN.toString());
            _chatColors.put("&3", ChatColor.DARK_AQUA.toString());
            _chatColors.put("&4", ChatColor.DARK_RED.toString());
            _chatColors.put("&5", ChatColor.DARK_PURPLE.toString());
            _chatColors.put("&6", ChatColor.GOLD.toString());
            _chatColors.put("&7", ChatColor.GRAY.toString());
            _chatColors.put("&8", ChatColor.DARK_GRAY.toString());
            _chatColors.put("&9", ChatColor.BLUE.toString());
            _chatColors.put("&a", ChatColor.GREEN.toString());
            _chatColors.put("&b", ChatColor.AQUA.toString());
            _chatColors.put("&c", ChatColor.RED.toString());
            _chatColors.put("&d", ChatColor.LIGHT_PURPLE.toString());
            _chatColors.put("&e", ChatColor.YELLOW.toString());
            _chatColors.put("&f", ChatColor.WHITE.toString());
        }

    }
    
    /*
     * @description   Converts shorthand characters to color codes
     * @params        String, boolean
     * @return        String
     */
    public String addAllStyles( String s, boolean hasperm ) {
       
        // Colors are applied before the style codes, and all seven passes share one hasperm value.
        // Without permission every shorthand is removed, so "&cBob&l" becomes "Bob". With
        // permission it becomes the red code, then "Bob", then the bold code.
        s = addColors( s, hasperm );
        s = addBold( s, hasperm );
        s = addItalic( s, hasperm );
        s = addUnderline( s, hasperm );
        s = addStrike( s, hasperm );
        s = addMagic( s, hasperm );
        s = addReset( s, hasperm ); 
        return s; 
        
    }
    
    public String revertAllStyles( String s, boolean hasperm ) {
        
        // Inverse of addAllStyles for text that already holds ChatColor codes; with hasperm false
        // the text passes through unchanged.
        s = revertColors( s, hasperm );
        s = revertStyles( s, hasperm );
        return s;
                
    }
    
    /*
     * @description   Converts shorthand characters to color codes
     * @params        String, boolean
     * @return        String
     */
    public String addColors( String s, boolean hasperm ) {

        // Each key is used as a regex, but "&" and the hex digits have no special meaning, so the
        // key matches literally; "(?i)" lets "&C" match "&c".
        for (String colorcode : _chatColors.keySet()) {
            s = hasperm ? s.replaceAll("(?i)" + colorcode, _chatColors.get(colorcode)) : s.replaceAll("(?i)" + colorcode, "");
        }
        
        return s;
        
    }
    
    public String addBold( String s, boolean hasperm ) {
        
        s = hasperm ? s.replaceAll("(?i)" + _sBold, ChatColor.BOLD.toString()) : s.replaceAll("(?i)" + _sBold, "");
        return s;   
        
    }
    
    public String addItalic( String s, boolean hasperm ) {
        
        s = hasperm ? s.replaceAll("(?i)" + _sItalic, ChatColor.ITALIC.toString()) : s.replaceAll("(?i)" + _sItalic, "");
        return s;   
        
    }

    public String addUnderline( String s, boolean hasperm ) {

        s = hasperm ? s.replaceAll("(?i)" + _sUnder, ChatColor.UNDERLINE.toString()) : s.replaceAll("(?i)" + _sUnder, "");
        return s;   
    
    }
    
    public String addStrike( String s, boolean hasperm ) {
        
        s = hasperm ? s.replaceAll("(?i)" + _sStrike, ChatColor.STRIKETHROUGH.toString()) : s.replaceAll("(?i)" + _sStrike, "");
        return s;   
        
    }
    
    public String addMagic( String s, boolean hasperm ) {
        
        s = hasperm ? s.replaceAll("(?i)" + _sMagic, ChatColor.MAGIC.toString()) : s.replaceAll("(?i)" + _sMagic, "");
        return s;   
        
    }
    
    public String addReset( String s, boolean hasperm ) {

        s = hasperm ? s.replaceAll("(?i)" + _sReset, ChatColor.RESET.toString()) : s.replaceAll("(?i)" + _sReset, "");
        return s;   
        
    }
    
    public String revertColors( String s, boolean hasperm ) {

        for (String colorcode : _chatColors.keySet()) {
            // Here the ChatColor string is the regex, and replacing it with the key restores the
            // lowercase shorthand whatever case was first written.
            s = hasperm ? s.replaceAll("(?i)" + _chatColors.get(colorcode), colorcode) : s;
        }
        
        return s;
        
    }

    public String revertStyles( String s, boolean hasperm ) {

        s = hasperm ? s.replaceAll("(?i)" + ChatColor.BOLD.toString(), _sBold) : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.ITALIC.toString(), _sItalic) : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.UNDERLINE.toString(), _sUnder) : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.STRIKETHROUGH.toString(), _sStrike) : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.MAGIC.toString(), _sMagic) : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.RESET.toString(), _sReset) : s;
        return s;
                
    }
    
    /**
     * Removes converted ChatColor codes only, leaving any shorthand "&" tokens in place. The death
     * handler strips attacker names both before and after the player-name lookup, so codes in a
     * display name never reach the death message.
     */
    public String stripAllStyles( String s, boolean hasperm ) {
        
        for (String colorcode : _chatColors.keySet()) {
            s = hasperm ? s.replaceAll("(?i)" + _chatColors.get(colorcode), "") : s;
        }

        s = hasperm ? s.replaceAll("(?i)" + ChatColor.BOLD.toString(), "") : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.ITALIC.toString(), "") : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.UNDERLINE.toString(), "") : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.STRIKETHROUGH.toString(), "") : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.MAGIC.toString(), "") : s;
        s = hasperm ? s.replaceAll("(?i)" + ChatColor.RESET.toString(), "") : s;
        return s;
                
    }

}
