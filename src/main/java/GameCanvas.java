/*
 * Runs the screens shown before and between games as a state machine held in the int field state.
 * paint draws whatever the current state selects, and for the loading bar, the intro load and the
 * game start it also moves state on. keyPressed changes state and the menu selection.
 * selectedIndex, pageIndex and pageCount are shared by several screens: drawWrappedText sets
 * pageCount while painting, and keyPressed uses it to limit page scrolling. A looping MIDI Player
 * is started and stopped by the sound prompt, the sound menu item and showNotify/hideNotify, while
 * menuItems[2] records whether it should play.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This canvas draws the loading screen, the sound prompt, the intro and the
 * menu screens, and handles the key presses on them.
 */
public final class GameCanvas extends Canvas {

	private Gmidlet midlet;
	// ##################DRAWING RESOURCES#######################
	private Image loadingImage;
	private Image soundImage;
	private Image introImage;
	Image menuImage;
	Image buttonImage;
	Image selectedButtonImage;
	private Player player;
	private InputStream midiStream;

	/**
	 * Screen codes: 1 loading bar, 3 sound prompt, 4 intro load, 5 intro, 6 main menu, 60 story,
	 * 660 help, 61 instructions, 63 and 600 top scores, 64 global scorecard, 65 about, 601 pause
	 * menu, 661 and 662 game start.
	 */
	int state = 1;
	private int width, height;

	/**
	 * Width in pixels of the red loading bar; paint adds 8 to it on each call while in state 1.
	 */
	private int loadProgress = 0;

	/**
	 * Highlighted entry, shared by the main menu (0 to 6) and the pause menu (0 to 3), so it is
	 * reset to 0 when moving between them.
	 */
	private int selectedIndex = 0;
	/**
	 * pageIndex is the page of wrapped text being shown, and it is reset to 0 when a text screen
	 * is left; pageCount is only written by drawWrappedText, so it holds the page total of the
	 * text drawn last.
	 */
	private int pageIndex = 0, pageCount;

	/**
	 * Button chosen on the global scorecard screen; keyPressed wraps it between 0 and 1.
	 */
	private int selectedOption = 0;
	private int centerAnchor = Graphics.HCENTER | Graphics.VCENTER;
	private int topLeftAnchor = Graphics.TOP | Graphics.LEFT;
	private int topRightAnchor = Graphics.TOP | Graphics.RIGHT;

	/**
	 * Entries 0 and 2 are rewritten at run time and compared by keyPressed and showNotify, so
	 * their labels double as state: entry 0 decides whether the first item starts a new game or
	 * resumes one, and entry 2 reads "Sound On" only while the music should play.
	 */
	String[] menuItems = { "Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Acmegames", "Exit" };
	private String[] pauseItems = { "Continue", "New Game", "Main Menu", "Exit" };

	private String instructionsText = "The objective of the game is "
			+ "to ensure Bertha delivers beer to her thirsty clients " + "on time and without incident.";
	private String storyText = "Bertha, our Bavarian waitress is kept "
			+ "extremely busy during the Oktoberfest, serving beer and "
			+ "pretzels to revelers in their lederhosen. Luckily technology has "
			+ "come to the rescue and Bertha is now armed with a Jet Pac that "
			+ "allows her to zip from table to table, not an easy task to do" + " while holding on to the steins of beer.";
	private String aboutText = "Did you know that Fugu is a fatal delicacy? " + "Now experience the same heart pounding but "
			+ "yet deliciously prepared menu of games @ " + "www.acmegames.example." + "What are you waiting for? Get Hooked!";
	private String scorecardText = "Retrieval of Global Scorecard will depend"
			+ " on carrier networks and handset compatibility.";
	private String helpText = "Serve beer to the table/bables without bumping"
			+ " into the obstacles and preserving your jetpac fuel to complete the level.";

	/**
	 * Constructor for the GameCanvas class. In here, the intro music and the
	 * loading image are initialized.
	 * 
	 * @param midlet
	 *            The MIDlet that owns the display, the fonts and the game.
	 */
	GameCanvas(Gmidlet midlet) {
		this.midlet = midlet;
		width = midlet.screenWidth;
		height = midlet.screenHeight;
		// initialize all resources
		midiStream = getClass().getResourceAsStream("/intros.mid");
		try {
			// A failure here leaves player null, so every later use of the player checks for null
			// first and the game runs silent.
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.prefetch();

			// A loop count of -1 makes the prefetched MIDI repeat without end once started;
			// nothing here starts it, so music only begins after the sound prompt or the menu
			// toggle.
			player.setLoopCount(-1);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (MediaException me) {
			me.printStackTrace();
		}

		try {
			loadingImage = Image.createImage("/loading.png");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	/**
	 * Draws the screen that belongs to the current state.
	 */
	protected final void paint(Graphics g) {
		switch (state)

		{

		case 1:
			// Starting at 0 and adding 8 per paint, the check first passes on the 17th paint, when
			// the value is 128. That paint still draws the loading screen, with a bar of width 0,
			// so the sound prompt appears on the following paint.
			if (loadProgress > 120) {
				try {
					soundImage = Image.createImage("/sound.png");

				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

				// Reset so the bar is empty and the counter does not keep growing after state
				// leaves 1.
				loadProgress = 0;

				g.setColor(0xffffff);
				g.fillRect(0, 0, width, height);
				g.setColor(0x000000);
				state = 3;
			}

			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			g.drawImage(loadingImage, width / 2, height / 2, centerAnchor);
			g.setColor(0x000000);
			// The outline is 121 pixels wide and the fill starts 1 pixel inside it, so the largest
			// bar drawn, 120 pixels on the 16th paint, fits exactly inside the frame.
			g.drawRect((width - 120) / 2, height - 20, 121, 8);
			g.setColor(0xff0000);
			g.fillRect((width - 120) / 2 + 1, height - 19, loadProgress, 7);
			// Only the paint itself advances the bar; a steady series of repaints is what makes it
			// fill.
			loadProgress += 8;
			return;

		case 3:
			//clear the canvas
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			//draw the sound machine image
			g.drawImage(soundImage, width / 2, height / 2, centerAnchor);

			midlet.menuFont.drawString(g, "Yes(*)", 10, height - 20, topLeftAnchor);
			midlet.menuFont.drawString(g, "No(#)", width - 10, height - 20, topRightAnchor);

			break;

		case 4:

			// The loading and sound images are no longer needed after the prompt, so they are
			// released before the intro image is loaded.
			soundImage = null;
			loadingImage = null;
			System.gc();
			// load the introimage
			try {
				introImage = Image.createImage("/intro.png");

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// now switch state to continue
			state = 5;
			// This pass draws nothing; the intro image appears on the next paint, in state 5.
			return;

		case 5:
			g.drawImage(introImage, 0, 0, topLeftAnchor);
			return;

		case 6:
			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			int selectedY = 0;
			// Subtracting 2 makes neighbouring buttons overlap by 2 pixels. With 20-pixel buttons
			// the seven centres fall at 42, 60, 78 and so on up to 150, and each label is drawn 3
			// pixels above its button's centre.
			int spaceY = buttonImage.getHeight() - 2;

			for (int i = 0; i < 7; i++) {
				if (i == selectedIndex) {

					g.drawImage(selectedButtonImage, width / 2, 42 + i * spaceY, centerAnchor);
				} else {

					g.drawImage(buttonImage, width / 2, 42 + i * spaceY, centerAnchor);
				}
				midlet.menuFont.drawString(g, menuItems[i], width / 2, 42 + i * spaceY - 3, centerAnchor);
			}

			return;

		case 601:

			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			// The pause menu spaces its four buttons 5 pixels apart instead of overlapping them,
			// starting at y 50.
			int spaceYP = buttonImage.getHeight() + 5;

			for (int i = 0; i < 4; i++) {
				if (i == selectedIndex) {

					g.drawImage(selectedButtonImage, width / 2, 50 + i * spaceYP, centerAnchor);
				} else {

					g.drawImage(buttonImage, width / 2, 50 + i * spaceYP, centerAnchor);
				}
				midlet.menuFont.drawString(g, pauseItems[i], width / 2, 50 + i * spaceYP - 2, centerAnchor);
			}

			return;

		case 60:
			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			drawWrappedText(g, storyText, 45, 12, 6, width * 4 / 5, midlet.menuFont);

			g.drawImage(selectedButtonImage, width / 2, height - 11, centerAnchor);

			midlet.menuFont.drawString(g, "Continue", width / 2, height - 14, centerAnchor);

			return;

		case 660:
			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			drawWrappedText(g, helpText, 45, 12, 6, width * 7 / 10, midlet.menuFont);

			g.drawImage(selectedButtonImage, width / 2, height - 11, centerAnchor);

			midlet.menuFont.drawString(g, "Continue", width / 2, height - 14, centerAnchor);

			return;

		case 61:
			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			midlet.menuFont.drawString(g, "Instructions", width / 2, 40, centerAnchor);

			drawWrappedText(g, instructionsText, 55, 13, 6, width * 3 / 5, midlet.menuFont);

			g.drawImage(selectedButtonImage, width / 2, height - 11, centerAnchor);

			midlet.menuFont.drawString(g, "Back", width / 2, height - 14, centerAnchor);

			return;

		case 600:
		case 63:

			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			midlet.menuFont.drawString(g, "Top Score", width / 2, 40, centerAnchor);

			g.setColor(0);

			for (int i = 0; i < 5; i++) {
				if (i % 2 == 0) {
					g.setColor(0x5f5f5f);
				} else {

					g.setColor(0x93161a);
				}
				// Row i starts at y 55 + 15 * i (55, 70, 85, 100, 115), and rows are 15 pixels
				// tall and 80 percent of the screen wide; even rows are grey and odd rows red.
				g.fillRect(width / 10, 45 + (i - 1) * 15 + 25, width * 8 / 10, 15);

				// Five entries are read, so midlet.scores.topScores must hold at least five
				// values.
				midlet.textFont.drawString(g, "" + midlet.scores.topScores[i], width / 2, 45 + (i - 1) * 15 + 25 + 5,
						centerAnchor);

			}

			g.drawImage(selectedButtonImage, width / 2, height - 11, centerAnchor);

			midlet.menuFont.drawString(g, "Back", width / 2, height - 14, centerAnchor);

			return;

		case 64:

			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			midlet.menuFont.drawString(g, "Global Scorecard", width / 2, 40, centerAnchor);

			drawWrappedText(g, scorecardText, 55, 10, 6, width * 4 / 5, midlet.menuFont);

			for (int i = 0; i < 2; i++) {
				// i counts the buttons up from the bottom, and option 0, "Continue", is the upper
				// button, so the highlighted image lands on the selected option, as in the main
				// menu.
				if (selectedOption == i) {
					g.drawImage(buttonImage, width / 2, height - 12 - selectedButtonImage.getHeight() * i, centerAnchor);
				} else {

					g.drawImage(selectedButtonImage, width / 2, height - 12 - selectedButtonImage.getHeight() * i, centerAnchor);
				}

			}

			midlet.menuFont.drawString(g, "Continue", width / 2, height - 12 - selectedButtonImage.getHeight() - 2, centerAnchor);
			midlet.menuFont.drawString(g, "Menu", width / 2, height - 12 - 2, centerAnchor);

			return;

		case 65:
			g.drawImage(menuImage, 0, 0, topLeftAnchor);

			midlet.menuFont.drawString(g, "About", width / 2, 40, centerAnchor);

			drawWrappedText(g, aboutText, 55, 12, 6, width * 4 / 5, midlet.menuFont);

			g.drawImage(selectedButtonImage, width / 2, height - 11, centerAnchor);

			midlet.menuFont.drawString(g, "Back", width / 2, height - 14, centerAnchor);
			return;

		case 661:

			g.setColor(0);

			g.fillRect(0, 0, width, height);

			midlet.textFont.drawString(g, "Loading...", width / 2, height / 2, centerAnchor);

			// Drawing "Loading..." first and setting up the game on the next paint lets the
			// message reach the screen before the setup work of state 662 runs.
			state = 662;
			return;

		case 662:

			// prepare the game and switch the display to it

			midlet.game.reset();
			// Both resets run before score, level and lives are set, so the fresh game starts at
			// level 0 with 3 lives whatever the previous game left behind.
			midlet.game.resetLevel();

			midlet.game.score = 0;
			midlet.game.level = 0;
			midlet.game.lives = 3;

			// state is left at 662, and currentScreen set to 1 marks the game as the active
			// screen.
			midlet.display.setCurrent(midlet.game);
			midlet.currentScreen = 1;
			return;

		}

	}

	/**
	 * Called when a key is pressed.
	 * 
	 * @param keyCode
	 *            Code of the key that was pressed.
	 */
	public final void keyPressed(int keyCode) {
		// The key is mapped to a game action first, so arrow keys and the fire key of any handset
		// are handled alike; the branches then check state because the same key means different
		// things on each screen.
		switch (getGameAction(keyCode)) {
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			if (state == 6) {
				selectedIndex++;

				// Moving down past the last of the seven items wraps to the first; UP wraps from 0
				// to 6 in the same way.
				if (selectedIndex == 7)
					selectedIndex = 0;
				return;

			} else if (state == 60) {

				// Scrolling stops at the last page, using the pageCount computed during the latest
				// paint of this text.
				if (pageIndex < pageCount - 1) {
					pageIndex++;
				}
				return;
			} else if (state == 61) {
				if (pageIndex < pageCount - 1) {
					pageIndex++;
				}
				return;
			} else if (state == 64) {

				selectedOption++;

				if (selectedOption > 1)
					selectedOption = 0;
				return;

			} else if (state == 65) {

				if (pageIndex < pageCount - 1) {
					pageIndex++;
				}
				return;
			} else if (state == 601) {

				selectedIndex++;

				if (selectedIndex == 4)
					selectedIndex = 0;
				return;

			} else if (state == 660) {

				if (pageIndex < pageCount - 1) {
					pageIndex++;
				}
				return;
			}
			break;
		case Canvas.UP:
		case Canvas.KEY_NUM2:

			if (state == 6) {
				selectedIndex--;
				if (selectedIndex == -1)
					selectedIndex = 6;

				return;

			} else if (state == 60) {

				if (pageIndex > 0) {
					pageIndex--;
				}
				return;
			} else if (state == 61) {
				if (pageIndex > 0) {
					pageIndex--;
				}
				return;
			} else if (state == 64) {

				selectedOption--;

				if (selectedOption < 0)
					selectedOption = 1;
				return;

			} else if (state == 65) {

				if (pageIndex > 0) {
					pageIndex--;
				}
				return;
			} else if (state == 601) {
				selectedIndex--;
				if (selectedIndex == -1)
					selectedIndex = 3;

				return;

			} else if (state == 660) {

				if (pageIndex > 0) {
					pageIndex--;
				}
				return;
			}
			break;

		case Canvas.FIRE:
		case Canvas.KEY_NUM5:

			if (state == 5) {

				try {
					// The menu graphics are loaded only on leaving the intro, so they are not held
					// in memory while the loading and intro screens show.
					menuImage = Image.createImage("/menu.png");
					buttonImage = Image.createImage("/btn1.png");
					selectedButtonImage = Image.createImage("/btn2.png");

				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				state = 6;
				return;
			} else if (state == 6) {

				switch (selectedIndex) {
				case 0:
					// The label decides the action: it reads "Start Game" until the pause menu's
					// "Main Menu" option relabels it "Continue", after which this item resumes the
					// running game instead of starting a new one.
					if (menuItems[0] == "Start Game") {
						state = 60;
						// a new game starts, load the pictures
						loadImages();
					} else if (menuItems[0] == "Continue") {
						midlet.currentScreen = 1;
						midlet.display.setCurrent(midlet.game);
					}

					break;
				case 1:
					state = 61;
					break;
				case 2:
					// The label shows what is playing now, so choosing "Sound On" stops the music
					// and relabels it "Sound Off", and the reverse.
					if (menuItems[2].equals("Sound On")) {
						menuItems[2] = "Sound Off";

						try {
							if (player != null)
								player.stop();
						} catch (MediaException me) {
							me.printStackTrace();
						}

					} else {
						menuItems[2] = "Sound On";

						try {
							if (player != null)
								player.start();
						} catch (MediaException me) {

							me.printStackTrace();
						}
					}
					break;
				case 3:
					state = 63;
					break;
				case 4:
					state = 64;
					break;
				case 5:
					state = 65;
					break;
				case 6:
					// Game images are released before the MIDlet reports itself destroyed; the
					// pause menu's Exit does the same.
					midlet.game.unloadImages();
					midlet.notifyDestroyed();
					break;

				}

			} else if (state == 60) {
				// The page is reset because the help screen that follows uses the same pageIndex.
				pageIndex = 0;
				state = 660;
			} else if (state == 64) {
				// Option 0 replaces any earlier scorecard screen with a new ScorecardScreen and
				// shows it; option 1 returns to the main menu.
				if (selectedOption == 0) {
					midlet.scorecard = new ScorecardScreen(midlet);
					midlet.currentScreen = 2;
					midlet.display.setCurrent(midlet.scorecard);

				} else if (selectedOption == 1) {
					state = 6;
				}
			} else if (state == 660) {
				pageIndex = 0;
				state = 661;
			} else if (state == 61 || state == 63 || state == 64 || state == 65) {
				pageIndex = 0;
				state = 6;
				return;
			} else if (state == 600) {
				// Scores are saved before returning to the main menu, with the highlight back on
				// the first item.
				midlet.scores.save();
				state = 6;

				selectedIndex = 0;

				return;
			} else if (state == 601) {

				switch (selectedIndex) {
				case 0:
					midlet.game.paused = false;
					midlet.currentScreen = 1;
					midlet.display.setCurrent(midlet.game);
					break;
				case 1:

					loadImages();
					state = 60;

					// The game's own state is set to 0 while the story and help screens lead on to
					// state 661, which resets the game again.
					midlet.game.state = 0;

					break;

				case 2:

					// Relabelling the first item makes the main menu offer a way back into the
					// paused game.
					menuItems[0] = "Continue";
					selectedIndex = 0;
					state = 6;
					break;
				case 3:
					midlet.game.unloadImages();
					midlet.notifyDestroyed();
					break;

				}

			}

			break;

		default:
			// left soft key or star: "Yes"
			if (keyCode == 21 || keyCode == -21 || keyCode == Canvas.KEY_STAR || keyCode == -6) {
				if (state == 3) {
					// the sound is now on

					try {
						if (player != null)
							player.start();
					} catch (MediaException me) {

						me.printStackTrace();
					}
					menuItems[2] = "Sound On";

					// now go to the menu
					state = 4;
					return;

				} else {

					if (state == 61 || state == 63 || state == 64 || state == 65) {
						// entering menu again!
						pageIndex = 0;
						state = 6;
					}
				}
			// right soft key or pound: "No"
			} else if (keyCode == 22 || keyCode == -22 || keyCode == Canvas.KEY_POUND || keyCode == -7) {
				// The "No" keys leave the music stopped, which matches the "Sound Off" label the
				// player already starts with; on the scorecard screen they open the scorecard
				// screen, as option 0 does.
				if (state == 3) {
					// the sound is now off
					menuItems[2] = "Sound Off";

					// now go to the menu

					state = 4;
					return;
				} else if (state == 64) {
					midlet.scorecard = new ScorecardScreen(midlet);
					midlet.currentScreen = 2;
					midlet.display.setCurrent(midlet.scorecard);
				}
			}
			break;
		}
	}

	/**
	 * Splits text into lines no wider than box_width using font.charWidth, then draws page
	 * pageIndex of maxLines lines centred at ystart, textHeight pixels apart. As a side effect it
	 * sets pageCount and draws page arrows, so paint must call it before keyPressed can scroll
	 * correctly.
	 */
	final void drawWrappedText(Graphics g, String text, int ystart,
			int textHeight, int maxLines, int box_width, BitmapFont font) {

		int wordCharIndex = -1;
		int lastWord = -1; // index of the last space on the current line
		int lineWidth = 0; // holds the number of pixels of the current line.
		int lineStart = 0; // index of the first character of the current line.
		int breakIndex = -1; // index at which the current line ends.

		char myChar = 0;

		int stringLength = text.length();
		Vector stringList = new Vector();

		// The loop counts character widths into lineWidth and remembers the last space in
		// lastWord; breakIndex becomes positive when a line must end, and the line is then cut
		// from lineStart up to breakIndex.
		while (++wordCharIndex < stringLength) {
			if ((myChar = text.charAt(wordCharIndex)) == '\n') {
				breakIndex = wordCharIndex + 1;

			} else {
				lineWidth += font.charWidth(myChar);
				if (myChar == ' ') {
					lastWord = wordCharIndex;
				}
			}

			// the line is full: break after the last space or at this character
			if (breakIndex == -1
					&& lineWidth >= box_width) {
				// If the line overflows inside a word and an earlier space exists on this line,
				// the index goes back to that space so the word moves to the next line, and the
				// loop carries on from the character after the space. Otherwise the line is cut
				// right after the current character, even in the middle of a word.
				if (wordCharIndex < stringLength - 1
						&& text.charAt(wordCharIndex + 1) != ' '
						&& text.charAt(wordCharIndex + 1) != '\n'
						&& lastWord > -1) {
					wordCharIndex = lastWord;
					breakIndex = lastWord + 1;
				} else {
					breakIndex = wordCharIndex + 1;
				}
			}

			// After each cut the width, the space marker and breakIndex are reset, so measuring
			// starts again from the new lineStart.
			if (breakIndex > 0) {
				int lineEnd = breakIndex;
				// the newline itself is not part of the line
				if (myChar == '\n')
					--lineEnd;
				// A line that begins with a space has that space dropped, so a break at a space
				// never leaves a line with a leading gap.
				if (lineStart < lineEnd) {
					if ((myChar = text.charAt(lineStart)) == ' ') {

						//add the line from the next character to the line end
						stringList.addElement(text.substring(lineStart + 1,
								lineEnd));
					} else {
						stringList.addElement(text.substring(lineStart,
								lineEnd));
					}

				}

				lineStart = breakIndex;
				breakIndex = -1;
				lastWord = -1;
				lineWidth = 0;

			}

		}

		// add the remaining line
		if (lineStart < stringLength) {
			if ((myChar = text.charAt(lineStart)) == ' ') {

				//add the line from the next character to the end
				stringList.addElement(text.substring(lineStart + 1,
						stringLength));
			} else {
				stringList.addElement(text.substring(lineStart, stringLength));
			}

		}

		// copy the elements in the vector to the returnString
		String[] returnStrings = new String[stringList.size()];

		stringList.copyInto(returnStrings);

		// pageCount rounds up: for example 13 lines with maxLines 6 gives (13 + 5) / 6 = 3 pages,
		// with the last page holding a single line.
		int numLines = returnStrings.length;
		//number of pages
		pageCount = (numLines + maxLines - 1) / maxLines;
		// draw the lines of the current page
		for (int i = 0; i < maxLines; i++) {
			// Lines past the end of the text are skipped, so the last page may hold fewer than
			// maxLines lines.
			if (i + pageIndex * maxLines < numLines)
				font.drawString(g, returnStrings[i + pageIndex * maxLines], width / 2,
						ystart + i * textHeight, centerAnchor);
		}

		// now if pagecount >1 display arrows
		if (pageIndex > 0 && pageIndex < pageCount - 1) {
			// A middle page shows both arrows, down at height - 28 and up 10 pixels above it; the
			// first page shows only the down arrow and the last page only the up arrow, both at
			// height - 28.
			drawArrow(g, 0, width / 2, height - 28);
			drawArrow(g, 1, width / 2, height - 38);
		} else if (pageIndex < pageCount - 1) {
			drawArrow(g, 0, width / 2, height - 28);
		} else if (pageIndex > 0) {
			drawArrow(g, 1, width / 2, height - 28);
		}

	}

	// dir 0 draws an arrow pointing down, dir 1 one pointing up
	private static void drawArrow(Graphics g, int dir, int xmid, int ymid) {
		g.setColor(0);
		switch (dir) {
		case 0:
			// Nine lines shrink from 8 pixels wide to a single point while y grows by half a step
			// each time, which draws a triangle pointing down; case 1 grows instead, which draws
			// one pointing up, and any other dir draws nothing.
			for (int k = 8, j = 0; k >= 0; k--, j++) {
				g.drawLine(xmid - k / 2, ymid + j / 2, xmid + k / 2, ymid + j
						/ 2);
			}
			break;
		case 1:
			for (int l = 0, k2 = 0; l < 9; l++, k2++) {
				g.drawLine(xmid - l / 2, ymid + k2 / 2, xmid + l / 2, ymid + k2
						/ 2);
			}
			break;
		}

	}

	/**
	 * Reloads the menu and button images used by the story, help and menu screens that follow the
	 * start of a new game.
	 */
	final void loadImages() {
		try {
			Image.createImage("/p.png");
			menuImage = Image.createImage("/menu.png");
			buttonImage = Image.createImage("/btn1.png");
			selectedButtonImage = Image.createImage("/btn2.png");

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public final void showNotify() {

		// Music resumes when the canvas is shown again only if the user left sound on; hideNotify
		// always stops it, so it never plays while another screen covers this one.
		if (menuItems[2].equals("Sound On")) {
			try {
				if (player != null)
					player.start();
			} catch (MediaException me) {

				me.printStackTrace();
			}
		}

	}

	public final void hideNotify() {

		try {

			if (player != null)
				player.stop();

		} catch (MediaException me) {
			me.printStackTrace();
		}
	}

}
