import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * The game loop: each run is one tick, which repaints the screen showing and counts in count.
 * The canvases advance by one step in every paint.
 */
final class Ticker extends TimerTask {

	private Gmidlet midlet;
	int count = 0;

	Ticker(Gmidlet midlet) {
		this.midlet = midlet;
	}

	public void run() {
		Canvas screen;
		switch (midlet.currentScreen) {
		case 1:
			screen = midlet.game;
			break;
		case 2:
			screen = midlet.scorecard;
			break;
		default:
			screen = midlet.menu;
			break;
		}
		count++;
		// serviceRepaints blocks until the paint is done, so the tick's step has finished when run
		// returns; tick() in the tests relies on this.
		screen.repaint();
		screen.serviceRepaints();
	}
}
