package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YamlConfiguration: loads a YAML file with SnakeYAML. A missing, empty or
 * unreadable file gives an empty configuration.
 */
public class YamlConfiguration extends FileConfiguration {

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				Object root = new Yaml().load(reader);
				// A non-map top level is dropped unlogged, unlike Bukkit.
				if (root instanceof Map)
					config.map.putAll((Map<String, Object>) root);
			} catch (IOException | YAMLException ex) {
				Logger.getLogger("Server").severe("Cannot load " + file + ": " + ex);
			}
		}
		return config;
	}
}
