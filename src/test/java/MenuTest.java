/*
 * Drives the main menu by its keys: the sound item, wrap-around selection, the instructions and
 * about pages, and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {

	@Test
	public void yesTurnsTheMusicOnAndTheSoundItemTogglesIt() {
		GameDriver driver = new GameDriver().toMainMenu(GameDriver.STAR);
		GameCanvas menu = driver.midlet.menu;
		// The menu's music player, read by reflection so its state can be checked directly.
		Player music = (Player) GameDriver.field(menu, "player");
		assertEquals("Sound On", menu.menuItems[2]);
		assertEquals(Player.STARTED, music.getState());

		// Two DOWNs from item 0 select the sound item, index 2.
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertEquals("Sound Off", menu.menuItems[2]);
		assertTrue(music.getState() != Player.STARTED);

		driver.press(GameDriver.FIRE);
		assertEquals("Sound On", menu.menuItems[2]);
		assertEquals(Player.STARTED, music.getState());
	}

	@Test
	public void upAndDownWrapAroundTheSevenItems() {
		GameDriver driver = new GameDriver().toMainMenu();
		GameCanvas menu = driver.midlet.menu;

		// UP from item 0 wraps to 6, the last of seven; DOWN wraps back to 0.
		driver.press(GameDriver.UP);
		assertEquals(6, GameDriver.intField(menu, "selectedIndex"));
		driver.press(GameDriver.DOWN);
		assertEquals(0, GameDriver.intField(menu, "selectedIndex"));
	}

	@Test
	public void instructionsAndAboutGoBackToTheMenu() {
		GameDriver driver = new GameDriver().toMainMenu();
		GameCanvas menu = driver.midlet.menu;

		driver.press(GameDriver.DOWN);
		driver.press(GameDriver.FIRE);
		assertEquals("instructions", 61, menu.state);
		driver.tick(1);
		// The left soft key leaves the instructions page.
		driver.press(GameDriver.LEFT_SOFT);
		assertEquals(6, menu.state);

		// Selection stays on item 1 after going back, so four DOWNs reach item 5, About.
		for (int i = 0; i < 4; i++) {
			driver.press(GameDriver.DOWN);
		}
		driver.press(GameDriver.FIRE);
		assertEquals("about", 65, menu.state);
		driver.tick(1);
		driver.press(GameDriver.FIRE);
		assertEquals(6, menu.state);
	}

	@Test
	public void exitEndsTheProgram() {
		GameDriver driver = new GameDriver().toMainMenu();

		// UP from item 0 wraps to the last item, Exit.
		driver.press(GameDriver.UP);
		driver.press(GameDriver.FIRE);
		assertTrue(driver.ended());
	}
}
