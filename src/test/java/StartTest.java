/*
 * Lets the program's own timer run the loop from launch: the loading bar, the sound prompt
 * answered with # for no, the intro and the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void theLoopFillsTheLoadingBarAndNoLeadsToTheMainMenuWithSoundOff() throws InterruptedException {
		GameDriver driver = new GameDriver();
		GameCanvas menu = driver.midlet.menu;

		// the program's own timer runs the loop: the bar fills in about two seconds
		for (int i = 0; i < 100 && menu.state != 3; i++) {
			Thread.sleep(50);
		}
		assertEquals("sound prompt", 3, menu.state);

		driver.press(GameDriver.POUND);
		for (int i = 0; i < 100 && menu.state != 5; i++) {
			Thread.sleep(50);
		}
		assertEquals("intro", 5, menu.state);

		driver.press(GameDriver.FIRE);
		assertEquals("main menu", 6, menu.state);
		// Answering no leaves the sound item as Sound Off.
		assertEquals("Sound Off", menu.menuItems[2]);
	}
}
