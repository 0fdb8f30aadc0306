package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: a configuration with defaults that is saved as YAML
 * (SnakeYAML does the writing).
 */
public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	/**
	 * Read back only after copyDefaults(true) here; Bukkit's get already answers with the default.
	 */
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/** Bukkit's options object; here the configuration itself. */
	public FileConfiguration options() {
		return this;
	}

	/** With copy, each default whose path holds nothing is set in the configuration. */
	public FileConfiguration copyDefaults(boolean copy) {
		for (Map.Entry<String, Object> entry : defaults.entrySet())
			if (copy && get(entry.getKey()) == null)
				set(entry.getKey(), entry.getValue());
		return this;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Yaml(options).dump(map, writer);
		}
	}
}
