/*
 * Plays the real game through GameDriver and checks its state codes: the menu states 60 story, 660
 * help, 6 main menu and 601 pause menu, and the game states 0 intro pan, 1 play, 2 life lost, 3
 * game over, 4 won and 5 score summary. Private fields are read and set by reflection to check
 * fuel, health, position and the loaded layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest {

	// level data is laid out for 384x512 and scaled by 35/56: level 0's table, level 1's table
	private static final int LEVEL0_TABLE_X = 289 * 35 / 56, LEVEL1_TABLE_X = 461 * 35 / 56;

	/**
	 * The first table's x tells which level's layout is loaded.
	 */
	private static int tableX(BarGameCanvas game) {
		return ((int[]) GameDriver.field(game, "tableXs"))[0];
	}

	private static void assertNewRun(BarGameCanvas game) {
		assertEquals("level", 0, game.level);
		assertEquals("lives", 3, game.lives);
		assertEquals("score", 0, game.score);
		assertEquals("timer", "0:0", game.minutes + ":" + game.seconds);
	}

	@Test
	public void startGameLeadsThroughTheStoryAndTheIntroPanIntoPlay() {
		GameDriver driver = new GameDriver().toMainMenu();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;

		driver.press(GameDriver.FIRE);
		assertEquals("story", 60, midlet.menu.state);
		driver.press(GameDriver.FIRE);
		assertEquals("help", 660, midlet.menu.state);
		driver.press(GameDriver.FIRE);
		driver.tick(2);
		assertSame(game, midlet.display.getCurrent());
		assertEquals(1, midlet.currentScreen);
		assertEquals("intro pan", 0, game.state);
		// Level 0's table: 289 * 35 / 56 is 180 after integer division.
		assertEquals(LEVEL0_TABLE_X, tableX(game));
		assertNewRun(game);

		driver.startGame();
		assertEquals("play", 1, game.state);
		int y = GameDriver.intField(game, "girlY");
		driver.hold(GameDriver.UP);
		driver.tick(5);
		driver.release(GameDriver.UP);
		// Fuel starts at 300 and burns one unit a tick while UP is held: five ticks leave 295.
		assertEquals("fuel burnt", 295, GameDriver.intField(game, "fuel"));
		assertTrue("she rose", GameDriver.intField(game, "girlY") < y);
	}

	@Test
	public void servingEveryTableWinsTheLevelAndFireLoadsTheNextLayout() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		BarGameCanvas game = driver.midlet.game;

		driver.flyOntoTable(0);
		assertEquals("won", 4, game.state);
		assertTrue(game.score > 0);
		// Thirty ticks carry the won state on to the score summary.
		driver.tick(30);
		assertEquals("score summary", 5, game.state);

		driver.press(GameDriver.FIRE);
		assertEquals(1, game.level);
		assertEquals("intro pan", 0, game.state);
		// Level 1's table: 461 * 35 / 56 is 288.
		assertEquals(LEVEL1_TABLE_X, tableX(game));
	}

	@Test
	public void aLostLifeFliesAgainAndTheLastEndsInTheGameOverScreen() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;

		driver.hold(GameDriver.UP);
		// With 300 fuel at one a tick she runs dry after about 300 ticks; the 400 bound ends the
		// loop if the state never changes.
		for (int t = 0; t < 400 && game.state == 1; t++) {
			driver.tick(1);
		}
		driver.release(GameDriver.UP);
		assertEquals("life lost", 2, game.state);
		assertEquals(2, game.lives);
		assertEquals(0, GameDriver.intField(game, "fuel"));

		// FIRE on the life-lost screen refills health and fuel and restarts play.
		driver.press(GameDriver.FIRE);
		assertEquals("flying again", 1, game.state);
		assertEquals(100, GameDriver.intField(game, "health"));
		assertEquals(300, GameDriver.intField(game, "fuel"));

		driver.loseAllLives();
		assertEquals("game over", 3, game.state);
		// "Submit Score" is selected first; "Menu" is the other button
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertSame(midlet.menu, midlet.display.getCurrent());
		assertEquals(0, midlet.currentScreen);
		assertEquals("main menu", 6, midlet.menu.state);
	}

	@Test
	public void thePauseKeysAndThePauseMenu() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;

		// # pauses: nothing moves until # again
		driver.hold(GameDriver.UP);
		// UP stays held across the pause, so any tick that ran the game would burn fuel.
		driver.press(GameDriver.POUND);
		assertTrue(game.paused);
		driver.tick(5);
		assertEquals(300, GameDriver.intField(game, "fuel"));
		driver.press(GameDriver.RIGHT_SOFT);
		assertFalse(game.paused);
		driver.tick(5);
		driver.release(GameDriver.UP);
		// Five unpaused ticks with UP held: 300 to 295.
		assertEquals(295, GameDriver.intField(game, "fuel"));

		// Continue
		driver.press(GameDriver.LEFT_SOFT);
		// The left soft key opens the pause menu on the menu canvas; its items are Continue, New
		// Game, Main Menu and Exit, in that order, as the presses below show.
		assertEquals(601, midlet.menu.state);
		assertSame(midlet.menu, midlet.display.getCurrent());
		driver.press(GameDriver.FIRE);
		assertSame(game, midlet.display.getCurrent());
		assertEquals(1, midlet.currentScreen);
		assertFalse(game.paused);

		// Main Menu, then its first item continues the game
		driver.press(GameDriver.STAR);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertEquals(6, midlet.menu.state);
		assertEquals("Continue", midlet.menu.menuItems[0]);
		driver.press(GameDriver.FIRE);
		assertSame(game, midlet.display.getCurrent());
		assertFalse(game.paused);
		driver.hold(GameDriver.UP);
		driver.tick(1);
		driver.release(GameDriver.UP);
		// Play went on from where it stopped: one more tick of thrust takes 295 to 294.
		assertEquals(294, GameDriver.intField(game, "fuel"));

		// New Game
		driver.press(GameDriver.LEFT_SOFT);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertEquals("story", 60, midlet.menu.state);
		// FIRE through the help page starts loading; two ticks reach the intro pan.
		driver.press(GameDriver.FIRE);
		driver.press(GameDriver.FIRE);
		driver.tick(2);
		assertEquals("intro pan", 0, game.state);
		assertEquals(300, GameDriver.intField(game, "fuel"));
		assertNewRun(game);

		// Exit: the pause menu keeps New Game selected
		driver.press(GameDriver.LEFT_SOFT);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertTrue(driver.ended());
	}

	@Test
	public void hidingPausesAndShowingResumesOnlyThePauseTheHideMade() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;
		Form call = new Form("Incoming call");

		// Making a Form current hides the game canvas; sync waits until the host has handled that.
		midlet.display.setCurrent(call);
		driver.sync();
		assertTrue(game.paused);
		midlet.display.setCurrent(game);
		driver.sync();
		assertFalse(game.paused);

		// A pause the player made with # is not undone when the canvas shows again.
		driver.press(GameDriver.POUND);
		midlet.display.setCurrent(call);
		driver.sync();
		midlet.display.setCurrent(game);
		driver.sync();
		assertTrue("the player's own pause stays", game.paused);
	}

	@Test
	public void aNewGameAfterAGameOverAtALaterLevelStartsAtLevelZero() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;
		// Winning level 0, its summary, FIRE and thirty ticks leave the game on level 1.
		driver.flyOntoTable(0);
		driver.tick(30);
		driver.press(GameDriver.FIRE);
		driver.tick(30);
		assertEquals(1, game.level);

		driver.loseAllLives();
		// DOWN selects Menu on the game-over screen; the FIREs then go to the main menu, start a
		// game, and pass the story and help pages.
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		driver.press(GameDriver.FIRE);
		driver.press(GameDriver.FIRE);
		driver.press(GameDriver.FIRE);
		driver.tick(2);
		assertEquals("intro pan", 0, game.state);
		assertEquals(LEVEL0_TABLE_X, tableX(game));
		assertNewRun(game);
	}

	@Test
	public void eachCrashCostsOneLifeAndTheLastEndsTheRun() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		Gmidlet midlet = driver.midlet;
		BarGameCanvas game = midlet.game;
		// Main Menu from the pause menu makes the first item "Continue"
		driver.press(GameDriver.LEFT_SOFT);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		driver.press(GameDriver.FIRE);

		// health and fuel at zero on the same tick: one life, and the life-lost screen
		GameDriver.setField(game, "health", 0);
		GameDriver.setField(game, "fuel", 0);
		driver.tick(3);
		assertEquals(2, game.state);
		// Both reaching zero together still takes only one life, three to two.
		assertEquals(2, game.lives);
		assertEquals("Fly again!", GameDriver.field(game, "endMessage"));
		driver.press(GameDriver.FIRE);

		// fuel alone
		GameDriver.setField(game, "fuel", 0);
		driver.tick(1);
		assertEquals(2, game.state);
		assertEquals(1, game.lives);
		assertEquals("Bertha crashes to the  ground!", GameDriver.field(game, "endMessage"));
		driver.press(GameDriver.FIRE);

		// health alone, on the last life: the run is over, and the menu no longer continues it
		GameDriver.setField(game, "health", 0);
		driver.tick(1);
		assertEquals(3, game.state);
		assertEquals(0, game.lives);
		assertEquals("Start Game", midlet.menu.menuItems[0]);
	}

	@Test
	public void aTileInsideARunIsNoWall() {
		GameDriver driver = new GameDriver().toMainMenu().startGame();
		BarGameCanvas game = driver.midlet.game;
		// level 0's first run starts at x 0, so the right side of its first tile lies inside it
		int tileRight = ((int[]) GameDriver.field(game, "platformDrawXs"))[0] + ((Image) GameDriver.field(game, "platformImage")).getWidth();
		int tileY = ((int[]) GameDriver.field(game, "platformDrawYs"))[0];
		Image girl = ((Image[]) GameDriver.field(game, "girlFrontFrames"))[0];
		// girlX plus half her width equals the first tile's right edge, so she straddles the seam
		// between two tiles of the run.
		int x = tileRight - girl.getWidth() / 2;
		GameDriver.setField(game, "girlX", x);
		// girlY plus her height is tileY + 2: she overlaps the tile row by two pixels, with no
		// velocity.
		GameDriver.setField(game, "girlY", tileY - girl.getHeight() + 2);
		GameDriver.setField(game, "horizontalVelocity", 0);
		GameDriver.setField(game, "verticalVelocity", 0);
		driver.tick(1);
		// No wall was hit at the seam: health is untouched and she was not pushed sideways.
		assertEquals(100, GameDriver.intField(game, "health"));
		assertEquals(x, GameDriver.intField(game, "girlX"));
	}

	@Test
	public void withNoMusicPlayerTheGameStillPlaysWithSoundOn() {
		// a device that can't play MIDI leaves both players null
		GameDriver driver = new GameDriver().takeOverLoop();
		Gmidlet midlet = driver.midlet;
		// Set before toMainMenu, so the sound prompt and the game both meet null players.
		GameDriver.setField(midlet.menu, "player", null);
		GameDriver.setField(midlet.game, "player", null);
		// STAR answers the sound prompt with yes.
		driver.toMainMenu(GameDriver.STAR);
		assertEquals("Sound On", midlet.menu.menuItems[2]);

		driver.startGame();
		driver.flyOntoTable(0);
		assertEquals("won", 4, midlet.game.state);
	}
}
