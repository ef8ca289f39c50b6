/*
 * Opens the Global Scorecard screen against a local HTTP server started from
 * stubs/ScorecardServer.java, and against a port with nothing listening, by writing the
 * Scorecard-URL into a jad file the host reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ScorecardTest {

	private static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the socket is closed before the number is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The program's settings, pointing the scorecard at this machine's port. */
	private static String jad(int port) throws IOException {
		File jad = File.createTempFile("scorecard", ".jad");
		jad.deleteOnExit();
		// ScorecardScreen reads Scorecard-URL with getAppProperty.
		Files.write(jad.toPath(), Arrays.asList("MIDlet-1: Gmidlet, , Gmidlet",
				"Scorecard-URL: http://localhost:" + port + "/scorecard"));
		return jad.getPath();
	}

	/** Main menu, Global Scorecard, Continue; waits until the screen has an answer. */
	private static ScorecardScreen openScorecard(GameDriver driver) throws InterruptedException {
		for (int i = 0; i < 4; i++) {
			driver.press(GameDriver.DOWN);
		}
		driver.press(GameDriver.FIRE);
		assertEquals("notice", 64, driver.midlet.menu.state);
		driver.press(GameDriver.FIRE);
		ScorecardScreen screen = driver.midlet.scorecard;
		assertSame(screen, driver.midlet.display.getCurrent());
		assertEquals(2, driver.midlet.currentScreen);
		// Up to 100 waits of 50 ms for the background thread to replace the placeholder text.
		for (int i = 0; i < 100 && screen.text.equals("Retrieving..."); i++) {
			Thread.sleep(50);
		}
		// One tick repaints the screen with the answer.
		driver.tick(1);
		return screen;
	}

	@Test
	public void continueShowsTheScoresTheServerHasHighestFirst() throws Exception {
		File scores = File.createTempFile("scores", ".txt");
		scores.deleteOnExit();
		Files.write(scores.toPath(), Arrays.asList("Hans 310", "Fritz 1490", "Anna 620"));
		int port = freePort();
		String java = System.getProperty("java.home") + "/bin/java";
		// The server runs as its own process, straight from its source file.
		Process server = new ProcessBuilder(java, "stubs/ScorecardServer.java", "" + port, scores.getPath()).start();
		try {
			// the server says so once it listens
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			GameDriver driver = new GameDriver("--propertiesjad", jad(port)).toMainMenu();

			ScorecardScreen screen = openScorecard(driver);
			// The server sorts by the last word, highest first, and joins lines with single
			// newlines: 1490, 620, 310.
			assertEquals("Fritz 1490\nAnna 620\nHans 310", screen.text);
		} finally {
			server.destroy();
		}
	}

	@Test
	public void withNoServerItSaysSoAndBackReturnsToTheMenu() throws Exception {
		// Nothing listens on the fresh port, so the connection fails and the error text shows.
		GameDriver driver = new GameDriver("--propertiesjad", jad(freePort())).toMainMenu();

		ScorecardScreen screen = openScorecard(driver);
		assertEquals("The global scorecard could not be retrieved.", screen.text);

		driver.press(GameDriver.LEFT_SOFT);
		assertSame(driver.midlet.menu, driver.midlet.display.getCurrent());
		assertEquals(0, driver.midlet.currentScreen);
		assertEquals(6, driver.midlet.menu.state);
	}
}
