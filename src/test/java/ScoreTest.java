/*
 * Plays runs to game over and submits their scores, checking the top-score table in memory and,
 * with the host's file record stores, across a restart.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {

	private static Path home;

	@BeforeClass
	public static void keepRecordStoresInATemporaryHome() throws IOException {
		// user.home points at a fresh temporary directory for the whole class, and that directory
		// is removed afterwards.
		home = Files.createTempDirectory("scores");
		System.setProperty("user.home", home.toString());
	}

	@AfterClass
	public static void removeTheHome() throws IOException {
		// Reverse order deletes each file before the directory holding it.
		Files.walk(home).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	/** Loses every life of a run with the given score, and submits it. */
	private static void submit(GameDriver driver, int score) {
		driver.startGame();
		driver.midlet.game.score = score;
		driver.loseAllLives();
		// FIRE picks Submit Score, the first game-over button.
		driver.press(GameDriver.FIRE);
	}

	@Test
	public void submitScorePutsTheRunsScoreOnTheTopScoreScreen() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		driver.flyOntoTable(0);
		driver.tick(30);
		driver.press(GameDriver.FIRE);
		driver.tick(30);
		int score = midlet.game.score;
		driver.loseAllLives();

		driver.press(GameDriver.FIRE);
		assertSame(midlet.menu, midlet.display.getCurrent());
		// Submitting opens the table, state 600; FIRE goes on to the main menu.
		assertEquals("the table", 600, midlet.menu.state);
		driver.tick(1);
		driver.press(GameDriver.FIRE);
		assertEquals(6, midlet.menu.state);

		for (int i = 0; i < 3; i++) {
			driver.press(GameDriver.DOWN);
		}
		driver.press(GameDriver.FIRE);
		assertEquals("top score", 63, midlet.menu.state);
		assertArrayEquals(new int[] { score, 0, 0, 0, 0 }, midlet.scores.topScores);
	}

	@Test
	public void aScoreTakesItsPlaceInAFullTableAndOneBelowAllChangesNothing() {
		GameDriver driver = new GameDriver().toMainMenu();
		Gmidlet midlet = driver.midlet;
		// The array is replaced directly, so the table starts full.
		midlet.scores.topScores = new int[] { 500, 400, 300, 200, 100 };

		submit(driver, 250);
		// 250 beats 200 at index 3; 100 drops off the end.
		assertArrayEquals(new int[] { 500, 400, 300, 250, 200 }, midlet.scores.topScores);
		driver.press(GameDriver.FIRE);

		submit(driver, 50);
		// 50 beats none, so nothing moves.
		assertArrayEquals(new int[] { 500, 400, 300, 250, 200 }, midlet.scores.topScores);
	}

	@Test
	public void theTableSurvivesARestart() {
		// With "--rms file" the host keeps record stores in files, so a second MIDlet can read
		// them.
		GameDriver driver = new GameDriver("--rms", "file").toMainMenu();
		submit(driver, 1234);
		driver.press(GameDriver.FIRE);
		// UP wraps the menu selection to Exit, which ends the MIDlet.
		driver.press(GameDriver.UP);
		driver.press(GameDriver.FIRE);
		assertEquals(true, driver.ended());

		GameDriver restarted = new GameDriver("--rms", "file");
		assertEquals(1234, restarted.midlet.scores.topScores[0]);
	}
}
