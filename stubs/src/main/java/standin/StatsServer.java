package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the usage-statistics server that the plug-in's Metrics reports to: listens on a
 * loopback port, hands each report's body on (main prints it) and answers OK.
 */
public class StatsServer {

	public static HttpServer start(int port, Consumer<String> reports) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try (BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8"))) {
				reports.accept(body.readLine());
			}
			byte[] ok = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, ok.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ok);
			}
		});
		server.start();
		return server;
	}

	/** Arguments: the port. */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), System.out::println);
		System.out.println("Stats stand-in listening on 127.0.0.1:" + args[0]);
	}
}
