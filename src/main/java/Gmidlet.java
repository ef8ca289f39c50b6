import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It holds the display, the fonts, the score table and the screens,
 * and runs the game loop that repaints the screen showing.
 */
public final class Gmidlet extends MIDlet {

	Display display;
	int screenWidth, screenHeight;

	BitmapFont menuFont;
	BitmapFont textFont;
	BitmapFont pauseFont;
	BitmapFont uiFont;

	ScoreTable scores;

	GameCanvas menu;
	BarGameCanvas game;
	ScorecardScreen scorecard;
	// the screen showing: 0 menu, 1 game, 2 scorecard
	int currentScreen = 0;

	Ticker ticker;

	protected void startApp() {
		// startApp runs again when the host resumes the MIDlet; everything is made only once
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);

		// A throwaway canvas in full-screen mode reports the size a full-screen screen gets; the
		// screens read it from screenWidth and screenHeight.
		Canvas probe = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		probe.setFullScreenMode(true);
		screenWidth = probe.getWidth();
		screenHeight = probe.getHeight();

		// dark text on the menu image and the buttons, light text on black and on the score bands
		menuFont = new BitmapFont(0x000000);
		// A font's colour is fixed when it is made, so uiFont and pauseFont draw exactly as the
		// fonts they share.
		uiFont = menuFont;
		textFont = new BitmapFont(0xffffff);
		pauseFont = textFont;

		scores = new ScoreTable();

		menu = new GameCanvas(this);
		menu.setFullScreenMode(true);
		game = new BarGameCanvas(this);
		game.setFullScreenMode(true);

		display.setCurrent(menu);
		ticker = new Ticker(this);
		// One timer thread runs the ticks at a fixed 100 ms delay, about ten a second; a run that
		// overruns delays the next rather than overlapping it.
		new Timer().schedule(ticker, 0, 100);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		ticker.cancel();
	}
}
