// Stand-in for the game's global scorecard server, which this project does not hold: it serves the
// scores file it is given, highest first, one "name score" a line, as plain text on this machine's
// loopback address at /scorecard. Run: java stubs/ScorecardServer.java PORT SCORES_FILE
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public class ScorecardServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String scoresFile = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/scorecard", exchange -> {
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get(scoresFile), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
			lines.sort(Comparator.comparingInt(ScorecardServer::score).reversed());
			byte[] body = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("scorecard on http://localhost:" + port + "/scorecard");
	}

	// the score is the last word of a line
	private static int score(String line) {
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}
}
