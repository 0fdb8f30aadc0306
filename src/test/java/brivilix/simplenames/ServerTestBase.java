package brivilix.simplenames;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the stand-in server in a new folder, through the calls its console makes.
 */
abstract class ServerTestBase {
	/**
	 * A new folder for each test, removed after it.
	 */
	@TempDir
	File root;
	Server server;
	SimpleNames plugin;
	CommandSender console;

	void start() throws Exception {
		// A later start after "stop" reads the files the earlier server saved.
		server = new Server(root);
		plugin = (SimpleNames) server.plugin;
		console = server.getConsoleSender();
	}

	void console(String... lines) {
		for (String line : lines)
			server.console(line);
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++)
			server.tick();
	}

	File data(String name) {
		// The plugin's data folder, named after plugin.yml's name.
		return new File(root, "plugins/SimpleNames/" + name);
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}

	void write(String name, String text) throws IOException {
		// The folder does not exist before the first start.
		data(name).getParentFile().mkdirs();
		Files.write(data(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String plain(String message) {
		// Drops each colour character together with the code that follows it.
		return message.replaceAll("\u00A7.", "");
	}

	static String last(CommandSender sender) {
		// The latest message; a sender with none makes this throw.
		return plain(sender.messages.get(sender.messages.size() - 1));
	}

	/** Whether a message to the sender, without its colours, ends with the text. */
	static boolean told(CommandSender sender, String text) {
		for (String message : sender.messages)
			if (plain(message).endsWith(text))
				return true;
		return false;
	}
}
