import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Retrieves the global scorecard over HTTP from the URL in the Scorecard-URL application
 * property, and shows the lines it got, one score a line.
 */
final class ScorecardScreen extends Canvas implements Runnable {

	private Gmidlet midlet;
	private int width, height;
	// Graphics.HCENTER | Graphics.VCENTER
	private int centerAnchor = 0x03;
	// Graphics.TOP | Graphics.LEFT
	private int topLeftAnchor = 0x14;

	// what the screen shows below its title: the scorecard once it has been retrieved
	volatile String text = "Retrieving...";

	ScorecardScreen(Gmidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		width = midlet.screenWidth;
		height = midlet.screenHeight;
		// the network is not used on the UI thread
		new Thread(this).start();
	}

	/**
	 * Runs once on its own thread for each screen made. Any failure, a non-200 answer included,
	 * ends in the fixed message.
	 */
	public void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Scorecard-URL"));
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int b;
			// Reads byte by byte to the end of the stream, so a body without a content length is
			// still read whole.
			while ((b = in.read()) != -1) {
				body.write(b);
			}
			in.close();
			// The whole body replaces text at once. Because text is volatile, the paint thread and
			// the tests see it.
			text = new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			text = "The global scorecard could not be retrieved.";
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	protected void paint(Graphics g) {
		g.drawImage(midlet.menu.menuImage, 0, 0, topLeftAnchor);

		midlet.menuFont.drawString(g, "Global Scorecard", width / 2, 40, centerAnchor);

		midlet.menu.drawWrappedText(g, text, 55, 13, 15, width * 4 / 5, midlet.menuFont);

		g.drawImage(midlet.menu.selectedButtonImage, width / 2, height - 11, centerAnchor);

		midlet.menuFont.drawString(g, "Back", width / 2, height - 14, centerAnchor);
	}

	/**
	 * FIRE, the left soft key or * goes back to the main menu.
	 */
	public void keyPressed(int keyCode) {
		// -6 is the left soft key code on the host the tests use. State 6 is the main menu.
		if (getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_STAR || keyCode == -6) {
			midlet.menu.state = 6;
			midlet.currentScreen = 0;
			midlet.display.setCurrent(midlet.menu);
		}
	}
}
