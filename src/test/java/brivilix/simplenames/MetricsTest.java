/*
 * Checks that enabling the plug-in posts one report to a local HTTP server, built from plugin.yml
 * and the count of online players. It then checks that a Metrics built from an opted-out
 * metrics.yml refuses to start and sends nothing.
 */
package brivilix.simplenames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import brivilix.simplenames.metrics.Metrics;
import com.sun.net.httpserver.HttpServer;
import standin.StatsServer;

class MetricsTest extends ServerTestBase {

	@Test
	void enablingReportsToTheStatsServerUnlessOptedOut() throws Exception {
		int port;
		// Opening port 0 and closing it again gives a port that is free at this moment.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		HttpServer stats = StatsServer.start(port, reports::add);
		String url = "stats-url: http://127.0.0.1:" + port + "/report\n";
		try {
			write("metrics.yml", url);
			start();
			String report = reports.poll(10, TimeUnit.SECONDS);
			assertTrue(report.contains("plugin=SimpleNames&version=1.0&") && report.endsWith("&players=0"), report);
			write("metrics.yml", "opt-out: true\n" + url);
			assertFalse(new Metrics(plugin).start());
			// The first Metrics reports only every 10 minutes, so any report in this second could
			// only come from the opted-out one.
			assertNull(reports.poll(1, TimeUnit.SECONDS));
		} finally {
			stats.stop(0);
		}
	}
}
