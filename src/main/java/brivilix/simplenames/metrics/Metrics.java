package brivilix.simplenames.metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.SpoutManager;

/**
 * Reports the plugin's name and version, this server's id and its online player count to a stats
 * server, from a daemon thread, at start and then every _periodMinutes.
 */
public class Metrics {

	/**
	 * Minutes between reports; the first report goes at once, with no delay.
	 */
	private final long _periodMinutes = 10;
	private final JavaPlugin _plugin;
	private final YamlConfiguration _config;

	/**
	 * Reads metrics.yml in the plugin's data folder and writes it back with any setting it lacks:
	 * opt-out false, a new random server id and the stats server's address.
	 */
	public Metrics(JavaPlugin plugin) throws IOException {
		this._plugin = plugin;
		File file = new File(plugin.getDataFolder(), "metrics.yml");
		// An existing file that cannot be read stops here, before the save below could replace its
		// settings, the server id among them. A missing file is written new.
		if(file.exists() && !file.canRead())
			throw new IOException("Cannot read " + file);
		this._config = YamlConfiguration.loadConfiguration(file);
		this._config.addDefault("opt-out", false);
		// A fresh id is made on every construction but kept only when the file has none, so a
		// saved id stays fixed.
		this._config.addDefault("server-id", UUID.randomUUID().toString());
		this._config.addDefault("stats-url", "http://127.0.0.1:8125/report");
		// Without copying, the defaults would be read but the save would not write them to the
		// file.
		this._config.options().copyDefaults(true);
		this._config.save(file);
	}

	/**
	 * Answers false and sends nothing when opted out. A failed report is logged, and the next one
	 * goes at the next period.
	 */
	public boolean start() {
		if(this._config.getBoolean("opt-out"))
			return false;
		// A daemon thread, so the reporting thread does not keep the JVM running after the server
		// stops.
		ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(task -> {
			Thread thread = new Thread(task, "SimpleNames Metrics");
			thread.setDaemon(true);
			return thread;
		});
		service.scheduleAtFixedRate(() -> {
			// Only IOException is caught; any other exception thrown here ends the repeating
			// reports.
			try{ report(); }
			catch(IOException ex){
				_plugin.getLogger().warning("Metrics report failed: " + ex);
			}
		}, 0, _periodMinutes, TimeUnit.MINUTES);
		return true;
	}

	private void report() throws IOException {
		// For example "plugin=SimpleNames&version=1.0&server=<id>&players=0". The count is a
		// number, so it needs no encoding.
		String data = "plugin=" + URLEncoder.encode(_plugin.getDescription().getName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(_plugin.getDescription().getVersion(), "UTF-8")
				+ "&server=" + URLEncoder.encode(_config.getString("server-id"), "UTF-8")
				+ "&players=" + SpoutManager.getOnlinePlayers().length;
		HttpURLConnection connection = (HttpURLConnection) new URL(_config.getString("stats-url")).openConnection();
		connection.setRequestMethod("POST");
		// Needed before getOutputStream, which refuses a connection that has no output.
		connection.setDoOutput(true);
		try(OutputStream out = connection.getOutputStream()){
			out.write(data.getBytes("UTF-8"));
		}
		// This sends the request and waits for the answer.
		int code = connection.getResponseCode();
		connection.disconnect();
		if(code != HttpURLConnection.HTTP_OK)
			throw new IOException("Stats server answered " + code);
	}
}
