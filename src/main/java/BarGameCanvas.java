/*
 * Runs a gravity-driven platform game on a MIDP canvas. paint both draws a frame and advances the
 * game by one tick, branching on state through an intro pan, play, a life-lost screen, the
 * level-won image, a level score breakdown and the final score screen. The constructor scales
 * fixed per-level tables once. reset loads the images, and resetLevel must run after it, since it
 * reads image sizes, to build the current level's draw arrays from those tables. During play,
 * paint resolves collisions against platforms, barrels and tables. drawGirl then applies the
 * velocities that keyPressed and keyReleased steer, and scrollView shifts every scene object while
 * the player's position stays put. Serving every table ends the level and adds to score.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * All game state lives in fields shared by paint, the key handlers and the show and hide
 * callbacks, so a change to one field usually affects several of these methods.
 */
public final class BarGameCanvas extends Canvas
{
	/**
	 * Supplies screen size, fonts, the tick counter whose count times animations and prompts, the
	 * menu canvas and the score list.
	 */
	private Gmidlet midlet;
	private InputStream midiStream;
	/**
	 * Plays the MIDI resource when a table is served. It stays null if createPlayer throws in the
	 * constructor, and the serving code checks for null before starting it.
	 */
	private Player player;
	private int anchorTopLeft = Graphics.TOP | Graphics.LEFT;
	private int anchorCenter = Graphics.HCENTER | Graphics.VCENTER;
	/**
	 * Start positions, scaled by 35/56 in the constructor. Entries 0 to 11 pair with
	 * backgroundImages in the same order, 12 is the player, 13 and 14 the cows, 15 the windmill,
	 * and 16 to 18 the car, car-hit and car-smoke sprites.
	 */
	private int[] startX;
	private int[] startY;
	/**
	 * Current positions of the twelve background layers. resetLevel copies them from startX and
	 * startY, and scrollView shifts them. The bounds of entry 0 limit every scroll.
	 */
	private int[] bgX;
	private int[] bgY;
	private int girlX;
	private int girlY;
	private int cow1X;
	private int cow1Y;
	private int cow2X;
	private int cow2Y;
	private int windmillX;
	private int windmillY;
	private int carX;
	private int carY;
	private int carHitX;
	private int carHitY;
	private int carSmokeX;
	private int carSmokeY;
	/**
	 * Per-level tables indexed [level][run]. Each run is a row of platformLengths tiles that
	 * starts at the given x and y and is laid left to right, one tile width apart.
	 */
	private int[][] platformXs;
	private int[][] platformYs;
	private int[][] platformLengths;
	/**
	 * Barrel, sheep, clap and table positions per level, indexed [level][item]. resetLevel copies
	 * the current level's row into separate draw arrays, so scrolling never alters these tables.
	 */
	private int[][] barrelXs;
	private int[][] barrelYs;
	private int[][] sheepXs;
	private int[][] sheepYs;
	private int[][] clapXs;
	private int[][] clapYs;
	private int[][] tableStartXs;
	private int[][] tableStartYs;
	/**
	 * Per level, the tile indices whose side pushes the player away. solid holds the first tile of
	 * each run that does not start at x 0, and gap holds the last tile of each run that does.
	 * Eight slots fit the most runs any level has, and free slots hold -1, which never matches a
	 * tile index.
	 */
	private int[][] solidPlatformIndices;
	private int[][] gapPlatformIndices;
	/**
	 * Screen positions of every tile, barrel, sheep, clap and table of the current level.
	 * resetLevel rebuilds them and scrollView shifts them.
	 */
	private int[] platformDrawXs;
	private int[] platformDrawYs;
	private int[] barrelDrawXs;
	private int[] barrelDrawYs;
	private int[] sheepDrawXs;
	private int[] sheepDrawYs;
	private int[] clapDrawXs;
	private int[] clapDrawYs;
	private int[] tableXs;
	private int[] tableYs;
	/**
	 * Positions of the two hint images above each table. scrollView moves them only in state 0,
	 * which is the only state that draws them.
	 */
	private int[] arrowLeftXs;
	private int[] arrowLeftYs;
	private int[] arrowRightXs;
	private int[] arrowRightYs;
	/**
	 * One entry per table: 0 until served, then 1. tablesServed counts the 1s.
	 */
	private int[] tableServed;
	private int platformCount;
	/**
	 * Which of the two final-screen buttons is chosen, 0 or 1. UP and DOWN wrap it.
	 */
	private int menuSelection;
	private boolean[] onTable;
	private Image[] windmillFrames;
	private Image[] cow1Frames;
	private Image[] cow2Frames;
	private Image[] carFrames;
	private Image[] carHitFrames;
	private Image[] carSmokeFrames;
	private Image[] sheepFrames;
	private Image[] backgroundImages;
	private Image[] girlFrontFrames;
	private Image[] girlLeftFrames;
	private Image[] girlRightFrames;
	private Image[] clapFrames;
	private Image[] digitFrames;
	private Image platformImage;
	private Image barrelImage;
	private Image panelBgImage;
	private Image fuelBarImage;
	private Image healthBarImage;
	private Image lifeFullImage;
	private Image lifeEmptyImage;
	private Image timerDotImage;
	private Image tableImage;
	private Image arrowImage;
	private Image landHereImage;
	private Image winImage;
	private Image loseImage;
	private int screenHeight;
	private int screenWidth;
	private int scrollStep;
	/**
	 * Intro pan phase, 0 to 3. resetLevel sets it to 0, so every level begins with the pan.
	 */
	private int scrollState;
	/**
	 * Animation frame indices. They advance in the draw helpers on ticks whose count is a multiple
	 * of 3, or of 2 for girlFrame. clapFrame also picks the car frames.
	 */
	private int girlFrame;
	private int windmillFrame;
	private int sheepFrame;
	private int clapFrame;
	private int cowFrame;
	/**
	 * Screen mode: 0 intro pan, 1 play, 2 life lost, 3 final score with submit and menu buttons, 4
	 * level-won image, 5 level score breakdown. This field, the clock, lives, level and score are
	 * package-visible, so other classes can read or set them.
	 */
	int state;
	int seconds;
	int minutes;
	/**
	 * Counts paint calls in states 3 and 4, so each result image shows for 30 ticks.
	 */
	private int stateTimer;
	/**
	 * Per-tick accelerations that stay set while a key is held: left -2, right 2 and jump -2, all
	 * derived from jumpStrength. keyReleased sets them back to zero, and drawGirl adds them to the
	 * velocities.
	 */
	private int moveLeftSpeed;
	private int moveRightSpeed;
	private int jumpSpeed;
	private int jumpStrength;
	private int gravity;
	private int verticalVelocity;
	private int horizontalVelocity;
	/**
	 * The limit is checked before each push, so a velocity can pass it by one step. For example,
	 * -12 plus a left push of -2 gives -14.
	 */
	private int maxSpeed;
	/**
	 * Set to 1 when the player strikes a platform from below. drawGirl then reverses the vertical
	 * speed once and clears the flag.
	 */
	private int bounceFlag;
	/**
	 * 1 only when hideNotify paused a running game, so that showNotify resumes just that case.
	 */
	private int pausedByHide;
	boolean paused;
	/**
	 * Recomputed on every play tick. Gravity and ground friction in drawGirl both depend on it.
	 */
	private int airborne;
	/**
	 * Full values are 100 and 300, the same figures drawPanel divides by to size the bars.
	 */
	private int health;
	private int fuel;
	int lives;
	/**
	 * Health lost on each hard contact. With 3, a full 100 survives 33 hits and the 34th takes it
	 * to -2.
	 */
	private int damage;
	/**
	 * Fuel lost on each tick that a steering key is held.
	 */
	private int fuelUsage;
	int level;
	private int levelScore;
	int score;
	/**
	 * 1 while the next-table prompt is showing. The prompt times itself by midlet.ticker.count,
	 * which serving a table resets to 0.
	 */
	private int nextTablePromptShown;
	private int tablesServed;
	/**
	 * crashMessage follows a life lost to fuel and retryMessage one lost to health. endMessage
	 * holds whichever one the last lost life chose, for the state 2 screen.
	 */
	private String crashMessage;
	private String retryMessage;
	private String nextTableMessage;
	private String endMessage;

	/**
	 * Builds the level tables, scales every position once and prepares the MIDI player. No images
	 * are loaded here, so reset and then resetLevel must run before the first paint.
	 */
	public BarGameCanvas(Gmidlet midlet)
	{
		this.startX = new int[] {0, -80, -87, 189, 193, 378, 368, 328, 125, 38, -28, -117, 100, 386, 253, 35, 253, 279, 307};
		this.startY = new int[] {0, -50, 326, 380, 447, 444, 458, 367, 454, 429, 455, 453, 543, 500, 492, 221, 453, 457, 453};
		this.bgX = new int[12];
		this.bgY = new int[12];
		// resetLevel replaces these unscaled start values with scaled ones.
		this.girlX = this.startX[12];
		this.girlY = this.startY[12];
		this.cow1X = this.startX[13];
		this.cow1Y = this.startY[13];
		this.cow2X = this.startX[14];
		this.cow2Y = this.startY[14];
		this.windmillX = this.startX[15];
		this.windmillY = this.startY[15];
		this.platformXs = new int[][] {{0, 243}, {376, 1, 331}, {371, 0, 198, 0}, {375, 0, 240, 0, 0}, {420, 0, 295},
				{289, 0, 240, 0}, {289, 0, 0, 422, 375}, {0, 327, 375, 0, 335, 0}, {327, 0, 0, 419}, {0, 327, 0, 0, 374},
				{327, 0, 0, 466, 0, 420}, {419, 0, 329, 0, 0, 0, 375}, {374, 0, 0, 342, 0}, {0, 378, 0, 342, 0, 336},
				{0, 378, 0, 0, 342, 0, 336}, {0, 0, 0, 336, 342, 468, 377}, {0, 0, 0, 336, 287, 332},
				{0, 0, 0, 332, 377, 336}, {375, 0, 332, 0, 377, 0, 336}, {374, 0, 332, 0, 377, 0, 336, 0}};
		this.platformYs = new int[][] {{373, 183}, {378, 326, 178}, {378, 326, 177, 66}, {378, 326, 177, 80, 457}, {381, 326, 178},
				{379, 326, 177, 80}, {379, 326, 180, 80, 269}, {447, 380, 269, 216, 120, 80}, {379, 326, 180, 112},
				{452, 379, 326, 180, 484}, {379, 326, 180, 44, 433, 483}, {484, 433, 379, 326, 180, 58, 44},
				{484, 452, 326, 236, 180}, {470, 364, 342, 236, 180, 104}, {470, 364, 342, 246, 236, 180, 104},
				{57, 180, 342, 104, 236, 364, 472}, {410, 283, 133, 104, 236, 341}, {133, 283, 410, 341, 236, 104},
				{467, 430, 341, 283, 236, 133, 104}, {480, 438, 341, 303, 236, 187, 104, 73}};
		this.platformLengths = new int[][] {{5, 6}, {3, 4, 4}, {3, 5, 7, 3}, {3, 4, 6, 3, 2}, {2, 6, 5}, {5, 3, 6, 3}, {5, 3, 6, 2, 3},
				{4, 4, 3, 6, 4, 3}, {4, 5, 6, 2}, {1, 4, 4, 8, 3}, {4, 2, 10, 1, 3, 2}, {2, 3, 4, 4, 8, 3, 3},
				{3, 4, 5, 4, 5}, {5, 3, 3, 4, 5, 4}, {3, 3, 3, 2, 4, 5, 4}, {2, 5, 6, 4, 4, 1, 3}, {4, 3, 5, 4, 5, 4},
				{5, 3, 4, 4, 3, 4}, {3, 5, 4, 3, 3, 5, 4}, {3, 3, 4, 5, 3, 3, 4, 5}};
		this.barrelXs = new int[][] {{77, 127, 102}, {36, 84, 432}, {323, 371, 403, 453, 18}, {422, 76, 126, 96, 36}, {455},
				{0, 50, 59}, {3, 400, 445}, {0, 50, 440, 392, 445, 451}, {439}, {440, 420, 460},
				{327, 376, 420, 461}, {327, 376, 420, 461}, {428, 403, 454}, {407, 458, 20, 0, 46},
				{0, 46, 32, 3, 55}, {16, 18, 169, 140, 192}, {53, 26, 73}, {25, 40, 97},
				{25, 406, 448, 399, 453}, {25, 426, 406, 448, 51, 27, 81, 437}};
		this.barrelYs = new int[][] {{333, 333, 293}, {288, 288, 341}, {140, 140, 346, 346, 33}, {341, 288, 288, 253, 42}, {343},
				{44, 44, 289}, {286, 232, 232}, {44, 44, 83, 231, 231, 341}, {75}, {305, 341, 341},
				{343, 343, 343, 343}, {343, 343, 343, 343}, {410, 444, 444}, {324, 324, 269, 303, 303},
				{303, 303, 395, 434, 434}, {18, 304, 266, 305, 307}, {55, 93, 93}, {95, 374, 374},
				{95, 198, 198, 430, 430}, {35, 157, 198, 198, 359, 401, 399, 441}};
		this.sheepXs = new int[][] {{459}, {400}, {284}, {459, 379, 32}, {428}, {16, 459}, {220, 451}, {226, 400, 51, 89, 126},
				{220, 471}, {9, 373, 409, 441, 472}, {27, 54, 471, 19, 50, 71, 104, 436, 468},
				{30, 58, 87, 426, 12, 436, 468, 19, 50, 71, 104}, {156, 189, 173, 374}, {156, 189, 107, 177, 354},
				{26, 354}, {84, 474, 478, 189, 156, 354}, {354, 189, 156, 478, 5}, {5, 478, 354}, {354, 478, 13},
				{354, 12, 478, 396}};
		this.sheepYs = new int[][] {{162}, {359}, {156}, {162, 360, 441}, {357}, {306, 159}, {161, 59}, {199, 100, 432, 432, 432},
				{162, 358}, {432, 363, 465, 465, 465}, {306, 306, 26, 416, 416, 416, 416, 465, 465},
				{39, 39, 39, 26, 307, 465, 465, 416, 416, 416, 416}, {160, 162, 308, 464}, {160, 160, 323, 452, 84},
				{226, 84}, {324, 347, 215, 162, 160, 84}, {84, 115, 115, 321, 391}, {391, 321, 84}, {84, 321, 412},
				{84, 285, 321, 460}};
		this.clapXs = new int[][] {{346}, {354}, {101}, {363}, {128, 317}, {363, 381}, {117, 381}, {130, 381}, {395, 22, 117},
				{22, 64, 163}, {64, 163, 307}, {91, 64, 163}, {64, 22, 40, 409}, {26, 409, 64, 390},
				{431, 409, 64, 390}, {64, 390, 409, 430}, {84, 399, 6, 399, 390}, {399, 6, 425, 87, 390},
				{44, 6, 399, 390, 87}, {87, 9, 43, 390, 399}};
		this.clapYs = new int[][] {{138}, {136}, {279}, {136}, {278, 132}, {136, 334}, {138, 334}, {175, 334}, {331, 282, 138},
				{287, 137, 137}, {137, 137, 137}, {283, 137, 137}, {137, 285, 410, 191}, {429, 191, 137, 63},
				{320, 191, 137, 63}, {137, 63, 191, 428}, {371, 296, 239, 191, 63}, {296, 239, 191, 87, 63},
				{386, 239, 296, 63, 87}, {27, 143, 259, 63, 296}};
		this.tableStartXs = new int[][] {{289}, {461}, {43}, {305}, {69, 425}, {305, 321}, {66, 321}, {72, 338}, {349, 121, 66},
				{121, 264, 17}, {17, 259, 413}, {47, 17, 259}, {17, 121, 136, 362}, {125, 362, 17, 472},
				{388, 362, 17, 472}, {17, 472, 362, 396}, {471, 352, 352, 89, 43}, {352, 89, 384, 178, 472},
				{472, 178, 89, 352, 119}, {178, 472, 87, 153, 352}};
		this.tableStartYs = new int[][] {{178}, {174}, {324}, {171}, {321, 175}, {171, 375}, {174, 374}, {210, 378}, {374, 319, 174},
				{321, 176, 176}, {176, 176, 176}, {322, 176, 176}, {173, 321, 449, 230}, {465, 230, 176, 101},
				{363, 230, 176, 101}, {176, 101, 230, 469}, {101, 230, 335, 280, 406}, {335, 280, 232, 130, 101},
				{101, 130, 280, 335, 426}, {70, 101, 183, 301, 335}};
		// Level 19 has eight runs, the most of any row, which sets the column count of both index
		// arrays.
		this.solidPlatformIndices = new int[20][8];
		this.gapPlatformIndices = new int[20][8];
		this.scrollState = 0;
		this.state = 0;
		this.seconds = 0;
		this.minutes = 0;
		this.stateTimer = 0;
		// While airborne, holding jump nets -1 per tick: -2 from the key and +1 from gravity.
		this.jumpStrength = -2;
		this.gravity = 1;
		this.maxSpeed = 12;
		this.pausedByHide = 0;
		this.airborne = 0;
		this.health = 100;
		this.fuel = 300;
		this.lives = 3;
		this.damage = 3;
		this.fuelUsage = 1;
		this.level = 0;
		this.nextTablePromptShown = 0;
		this.tablesServed = 0;
		this.crashMessage = "Bertha crashes to the  ground!";
		this.retryMessage = "Fly again!";
		this.nextTableMessage = "Hurry, zip to the next table where thirsty customers await.";
		this.midlet = midlet;
		this.screenHeight = midlet.screenHeight;
		this.screenWidth = midlet.screenWidth;

		// Level data is laid out for a larger screen; scale it down by 35/56
		for (int i = 0; i < this.startX.length; ++i)
		{
			// Integer division truncates toward zero, so 100 becomes 62 and -87 becomes -54.
			this.startX[i] = this.startX[i] * 35 / 56;
			this.startY[i] = this.startY[i] * 35 / 56;
		}

		// The outer loop counts levels from barrelXs. Every per-level table has 20 rows, so this
		// one loop scales them all.
		for (int i = 0; i < this.barrelXs.length; ++i)
		{
			for (int j = 0; j < this.barrelXs[i].length; ++j)
			{
				this.barrelXs[i][j] = this.barrelXs[i][j] * 35 / 56;
				this.barrelYs[i][j] = this.barrelYs[i][j] * 35 / 56;
			}

			for (int j = 0; j < this.sheepXs[i].length; ++j)
			{
				this.sheepXs[i][j] = this.sheepXs[i][j] * 35 / 56;
				this.sheepYs[i][j] = this.sheepYs[i][j] * 35 / 56;
			}

			for (int j = 0; j < this.clapXs[i].length; ++j)
			{
				this.clapXs[i][j] = this.clapXs[i][j] * 35 / 56;
				this.clapYs[i][j] = this.clapYs[i][j] * 35 / 56;
			}

			for (int j = 0; j < this.tableStartXs[i].length; ++j)
			{
				this.tableStartXs[i][j] = this.tableStartXs[i][j] * 35 / 56;
				this.tableStartYs[i][j] = this.tableStartYs[i][j] * 35 / 56;
			}

			// Scaling happens before resetLevel applies its x 0 test, so the test sees scaled
			// values. A run at x 1, as in level 1, scales to 0 and is treated as starting at the
			// left edge.
			for (int j = 0; j < this.platformXs[i].length; ++j)
			{
				this.platformXs[i][j] = this.platformXs[i][j] * 35 / 56;
				this.platformYs[i][j] = this.platformYs[i][j] * 35 / 56;
			}
		}

		// The MIDI data is read from the jar root. prefetch acquires the player's resources up
		// front, so starting it later has less to do.
		this.midiStream = this.getClass().getResourceAsStream("/poop.mid");

		try
		{
			this.player = Manager.createPlayer(this.midiStream, "audio/midi");
			this.player.prefetch();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (MediaException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Starts a new run: the images are loaded, and the run goes back to the intro pan of level 0
	 * with the timer at 00:00. resetLevel then lays out the level.
	 */
	final void reset()
	{
		// Images come first, because resetLevel and paint read their sizes.
		this.loadImages();
		this.state = 0;
		this.level = 0;
		this.seconds = 0;
		this.minutes = 0;
	}

	/**
	 * Lays out the current level from the scaled tables. It rebuilds the side-collision index
	 * lists, restores health, fuel and velocities, and copies positions into fresh draw arrays. It
	 * then shifts everything up so that the bottom of the first background layer meets the bottom
	 * of the screen. It reads platformImage and backgroundImages, so loadImages must have run
	 * first. The clock and lives are left alone, so a retry after a lost life keeps the time
	 * already spent.
	 */
	final void resetLevel()
	{
		// Both lists are rebuilt from scratch on each call, with -1 marking a free slot.
		for (int i = 0; i < this.solidPlatformIndices[this.level].length; ++i)
		{
			this.solidPlatformIndices[this.level][i] = -1;
			this.gapPlatformIndices[this.level][i] = -1;
		}

		// Remember the first tile of each run not starting at x 0 and the last tile of each run that does
		int tileIndex = -1;
		int solidCount = 0;
		int gapCount = 0;

		// Level 0 has runs at x 0 and x 151 (243 scaled), of 5 and 6 tiles. The first run ends at
		// tile 4, which goes in the gap list, and the second starts at tile 5, which goes in the
		// solid list.
		for (int run = 0; run < this.platformLengths[this.level].length; ++run)
		{
			if (this.platformXs[this.level][run] != 0)
			{
				this.solidPlatformIndices[this.level][solidCount] = tileIndex + 1;
				++solidCount;
			}

			// Steps tileIndex across the run so that it ends on the run's last tile, which makes
			// the next run's first tile tileIndex + 1.
			for (int tile = 0; tile < this.platformLengths[this.level][run]; ++tile)
			{
				++tileIndex;
			}

			if (this.platformXs[this.level][run] == 0)
			{
				this.gapPlatformIndices[this.level][gapCount] = tileIndex;
				++gapCount;
			}
		}

		this.tablesServed = 0;
		this.paused = false;
		this.platformCount = 0;
		this.levelScore = 0;
		this.scrollState = 0;
		this.health = 100;
		this.fuel = 300;
		this.verticalVelocity = 0;
		this.horizontalVelocity = 0;
		this.airborne = 0;

		// Total tiles in the level, which sizes the flat tile arrays below.
		for (int run = 0; run < this.platformLengths[this.level].length; ++run)
		{
			this.platformCount += this.platformLengths[this.level][run];
		}

		this.platformDrawXs = new int[this.platformCount];
		this.platformDrawYs = new int[this.platformCount];
		int drawIndex = 0;

		for (int run = 0; run < this.platformLengths[this.level].length; ++run)
		{
			for (int tile = 0; tile < this.platformLengths[this.level][run]; ++tile)
			{
				// Tiles of one run sit edge to edge, so a 5-tile run at x 0 spans five platform
				// widths from x 0.
				this.platformDrawXs[drawIndex] = this.platformXs[this.level][run] + tile * this.platformImage.getWidth();
				this.platformDrawYs[drawIndex] = this.platformYs[this.level][run];
				++drawIndex;
			}
		}

		int tableCount = this.tableStartXs[this.level].length;
		this.arrowRightXs = new int[tableCount];
		this.arrowRightYs = new int[tableCount];
		this.arrowLeftXs = new int[tableCount];
		this.arrowLeftYs = new int[tableCount];
		this.tableXs = new int[tableCount];
		this.tableYs = new int[tableCount];
		this.onTable = new boolean[tableCount];
		this.tableServed = new int[tableCount];

		for (int i = 0; i < tableCount; ++i)
		{
			this.tableXs[i] = this.tableStartXs[this.level][i];
			this.tableYs[i] = this.tableStartYs[this.level][i];
			// The offsets shrink as the screen grows. On a 240 by 320 screen, the right image sits
			// 5 right of and 9 above the table, and the left image sits 4 left of and 10 above the
			// right one.
			this.arrowRightXs[i] = this.tableXs[i] + 1200 / this.screenWidth;
			this.arrowRightYs[i] = this.tableYs[i] - 2880 / this.screenHeight;
			this.arrowLeftXs[i] = this.arrowRightXs[i] - 960 / this.screenWidth;
			this.arrowLeftYs[i] = this.arrowRightYs[i] - 3200 / this.screenHeight;
		}

		int barrelCount = this.barrelXs[this.level].length;
		this.barrelDrawXs = new int[barrelCount];
		this.barrelDrawYs = new int[barrelCount];

		for (int i = 0; i < barrelCount; ++i)
		{
			this.barrelDrawXs[i] = this.barrelXs[this.level][i];
			this.barrelDrawYs[i] = this.barrelYs[this.level][i];
		}

		int clapCount = this.clapXs[this.level].length;
		this.clapDrawXs = new int[clapCount];
		this.clapDrawYs = new int[clapCount];

		for (int i = 0; i < clapCount; ++i)
		{
			this.clapDrawXs[i] = this.clapXs[this.level][i];
			this.clapDrawYs[i] = this.clapYs[this.level][i];
		}

		int sheepCount = this.sheepXs[this.level].length;
		this.sheepDrawXs = new int[sheepCount];
		this.sheepDrawYs = new int[sheepCount];

		for (int i = 0; i < sheepCount; ++i)
		{
			this.sheepDrawXs[i] = this.sheepXs[this.level][i];
			this.sheepDrawYs[i] = this.sheepYs[this.level][i];
		}

		// Only the 12 background layers come from the first 12 entries. The sprites are taken from
		// entries 12 to 18 below.
		for (int i = 0; i < this.bgX.length; ++i)
		{
			this.bgX[i] = this.startX[i];
			this.bgY[i] = this.startY[i];
		}

		this.girlX = this.startX[12];
		this.girlY = this.startY[12];
		this.cow1X = this.startX[13];
		this.cow1Y = this.startY[13];
		this.cow2X = this.startX[14];
		this.cow2Y = this.startY[14];
		this.windmillX = this.startX[15];
		this.windmillY = this.startY[15];
		this.carX = this.startX[16];
		this.carY = this.startY[16];
		this.carHitX = this.startX[17];
		this.carHitY = this.startY[17];
		this.carSmokeX = this.startX[18];
		this.carSmokeY = this.startY[18];
		// Pixels per tick that the intro pan moves.
		this.scrollStep = 14;

		// Subtracting the first layer's height minus the screen height puts the view at the bottom
		// of the scene. For a 500-high layer on a 320 screen, every y falls by 180 and bgY[0] ends
		// at -180.
		for (int i = 0; i < this.bgY.length; ++i)
		{
			this.bgY[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		for (int i = 0; i < this.platformDrawYs.length; ++i)
		{
			this.platformDrawYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		for (int i = 0; i < this.barrelDrawYs.length; ++i)
		{
			this.barrelDrawYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		for (int i = 0; i < this.sheepDrawYs.length; ++i)
		{
			this.sheepDrawYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		for (int i = 0; i < this.clapDrawYs.length; ++i)
		{
			this.clapDrawYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		for (int i = 0; i < this.tableXs.length; ++i)
		{
			this.tableYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
			this.arrowRightYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
			this.arrowLeftYs[i] -= this.backgroundImages[0].getHeight() - this.screenHeight;
		}

		this.windmillY -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.girlY -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.cow1Y -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.cow2Y -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.carY -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.carHitY -= this.backgroundImages[0].getHeight() - this.screenHeight;
		this.carSmokeY -= this.backgroundImages[0].getHeight() - this.screenHeight;

		for (int i = 0; i < this.tableServed.length; ++i)
		{
			this.tableServed[i] = 0;
		}
	}

	/**
	 * Each call is one game tick as well as one frame. State changes, movement, collisions,
	 * scoring and the clock all advance here, so the game moves once per repaint. A paused tick
	 * draws only the banner and returns, which freezes movement, fuel and the clock.
	 */
	protected final void paint(Graphics g)
	{
		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		switch (this.state)
		{
			case 0:
				if (this.paused)
				{
					g.setColor(0);
					g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
					this.midlet.pauseFont.drawString(g, "PAUSE", this.screenWidth / 2, this.screenHeight / 2, this.anchorCenter);
					return;
				}

				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				this.drawPanel(g);

				// Only layers that overlap the screen are drawn.
				for (int i = 0; i < this.backgroundImages.length; ++i)
				{
					if (this.bgX[i] + this.backgroundImages[i].getWidth() > 0 && this.bgX[i] < this.screenWidth
							&& this.bgY[i] < this.screenHeight && this.bgY[i] + this.backgroundImages[i].getHeight() > 0)
					{
						g.drawImage(this.backgroundImages[i], this.bgX[i], this.bgY[i], this.anchorTopLeft);
					}
				}

				// Draw order sets the layering: scene layers, then windmill, level objects, cows,
				// the player and the clock.
				this.drawWindmill(g);
				this.drawPlatformsAndBarrels(g);
				this.drawCows(g);
				this.drawGirl(g);
				this.drawTimer(g);

				// Intro pan: up, right, down, then back left before play starts
				switch (this.scrollState)
				{
					// scrollView(0, -step) moves the scene down by one step. Adding the same step
					// to girlY keeps the player at the same spot in the scene, because scrollView
					// never moves the player. This phase ends once bgY[0] reaches 0 or more.
					case 0:
						if (this.bgY[0] < 0)
						{
							this.scrollView(0, -this.scrollStep);
							this.girlY += this.scrollStep;
						}
						else
						{
							this.scrollState = 1;
						}
						break;

					case 1:
						// Full steps are taken while they stay short of the right limit,
						// screenWidth minus the first layer's width, and the middle branch closes
						// the remaining gap exactly. With a limit of -160 and bgX[0] at -150, the
						// step is 160 - 150 = 10, which lands on -160.
						if (this.bgX[0] > this.screenWidth - this.backgroundImages[0].getWidth()
								&& this.bgX[0] - this.scrollStep
								> this.screenWidth - this.backgroundImages[0].getWidth())
						{
							this.scrollView(this.scrollStep, 0);
							this.girlX -= this.scrollStep;
						}
						else if (this.bgX[0] > this.screenWidth - this.backgroundImages[0].getWidth())
						{
							int step = this.backgroundImages[0].getWidth() - this.screenWidth + this.bgX[0];
							this.scrollView(step, 0);
							this.girlX -= step;
						}
						else
						{
							this.scrollState = 2;
						}
						break;

					case 2:
						// Scrolls back down until the first layer's bottom meets the screen bottom
						// again, in full steps only.
						if (this.bgY[0] > this.screenHeight - this.backgroundImages[0].getHeight())
						{
							this.scrollView(0, this.scrollStep);
							this.girlY -= this.scrollStep;
						}
						else
						{
							this.scrollState = 3;
						}
						break;

					case 3:
						// Returns left to bgX[0] = 0 using the same remainder step, then switches
						// to play, so the next paint runs state 1.
						if (this.bgX[0] < 0 && this.bgX[0] + this.scrollStep < 0)
						{
							this.scrollView(-this.scrollStep, 0);
							this.girlX += this.scrollStep;
						}
						else if (this.bgX[0] < 0)
						{
							int step = -this.bgX[0];
							this.scrollView(-step, 0);
							this.girlX += step;
						}
						else
						{
							this.state = 1;
						}
						break;

					default:
						break;
				}

				// The panel is drawn again last, so it sits on top of the scene.
				this.drawPanel(g);
				return;

			case 1:
				// Play continues only while both health and fuel are above zero. Otherwise this
				// tick spends a life instead.
				if (this.health > 0 && this.fuel > 0)
				{
					if (this.paused)
					{
						g.setColor(0);
						g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
						this.midlet.pauseFont.drawString(g, "PAUSE", this.screenWidth / 2, this.screenHeight / 2, this.anchorCenter);
						return;
					}

					g.setClip(0, 0, this.screenWidth, this.screenHeight);

					// Each tile is tested against the player's box now and one vertical step
					// ahead, using the front frame's size. A head strike or a landing breaks out
					// of the whole tile loop. At most one such contact counts per tick, and the
					// side checks of the remaining tiles are skipped for that tick.
					for (int i = 0; i < this.platformDrawXs.length; ++i)
					{
						boolean overlapsNow = intersects(this.girlX, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());
						boolean overlapsNext = intersects(this.girlX, this.girlY + this.verticalVelocity, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());

						// The condition reduces to overlapsNow or overlapsNext.
						if (!overlapsNow && overlapsNext || overlapsNow)
						{
							// Head strike: the player is at or below the tile's top, and the step
							// would bring the player's top to or above the tile's bottom. The
							// player is placed just under the tile, and bounceFlag makes drawGirl
							// reverse the vertical speed.
							if (this.girlY + this.verticalVelocity <= this.platformDrawYs[i] + this.platformImage.getHeight() && this.girlY >= this.platformDrawYs[i])
							{
								this.girlY = this.platformDrawYs[i] + this.platformImage.getHeight();
								this.bounceFlag = 1;
								this.health -= this.damage;
								break;
							}

							// Landing: the feet are at or above the tile top now and at or below
							// it after the step. The feet snap onto the tile. A landing faster
							// than 3 bounces back at full speed and costs health, while a slower
							// one stops, so 5 becomes -5 and 3 becomes 0.
							if (this.girlY + this.girlFrontFrames[0].getHeight() <= this.platformDrawYs[i]
									&& this.girlY + this.girlFrontFrames[0].getHeight() + this.verticalVelocity >= this.platformDrawYs[i])
							{
								this.girlY = this.platformDrawYs[i] - this.girlFrontFrames[0].getHeight();

								if (Math.abs(this.verticalVelocity) > 3)
								{
									this.verticalVelocity = -this.verticalVelocity;
									this.health -= this.damage;
									break;
								}

								this.verticalVelocity = 0;
								break;
							}
						}

						// For the last tile of a run starting at x 0, a hit from the right is
						// caught here. The player's right edge is past the tile's right edge, and
						// the left edge reaches that edge now or after the step. The player is
						// then placed flush against the tile's right side with sideways speed
						// reversed. This break leaves only the index loop.
						for (int j = 0; j < this.gapPlatformIndices[this.level].length; ++j)
						{
							if (i == this.gapPlatformIndices[this.level][j])
							{
								boolean sideNow = intersects(this.girlX, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlRightFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());
								boolean sideNext = intersects(this.girlX + this.horizontalVelocity, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlRightFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());

								if ((sideNow || sideNext) && (this.girlX <= this.platformDrawXs[i] + this.platformImage.getWidth()
										|| this.girlX + this.horizontalVelocity <= this.platformDrawXs[i] + this.platformImage.getWidth())
										&& this.girlY < this.platformDrawYs[i] + this.platformImage.getHeight()
										&& this.girlY > this.platformDrawYs[i] - this.girlFrontFrames[0].getHeight()
										&& this.girlX + this.girlFrontFrames[0].getWidth() > this.platformDrawXs[i] + this.platformImage.getWidth())
								{
									this.girlX = this.platformDrawXs[i] + this.platformImage.getWidth();
									this.horizontalVelocity = -this.horizontalVelocity;
									this.health -= this.damage;
									break;
								}
							}
						}

						// Mirror case for the first tile of every other run: a player approaching
						// from the left, whose left edge is before the tile, is placed flush
						// against the tile's left side.
						for (int j = 0; j < this.solidPlatformIndices[this.level].length; ++j)
						{
							if (i == this.solidPlatformIndices[this.level][j])
							{
								boolean sideNow = intersects(this.girlX, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());
								boolean sideNext = intersects(this.girlX + this.horizontalVelocity, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.platformDrawXs[i], this.platformDrawYs[i], this.platformImage.getWidth(), this.platformImage.getHeight());

								if ((sideNow || sideNext) && (this.girlX + this.girlRightFrames[0].getWidth() >= this.platformDrawXs[i]
										|| this.girlX + this.girlRightFrames[0].getWidth() + this.horizontalVelocity >= this.platformDrawXs[i])
										&& this.girlY < this.platformDrawYs[i] + this.platformImage.getHeight()
										&& this.girlY > this.platformDrawYs[i] - this.girlFrontFrames[0].getHeight()
										&& this.girlX < this.platformDrawXs[i])
								{
									this.girlX = this.platformDrawXs[i] - this.girlFrontFrames[0].getWidth();
									this.horizontalVelocity = -this.horizontalVelocity;
									this.health -= this.damage;
									break;
								}
							}
						}
					}

					// The if condition reduces to two cases: touching neither now nor after the
					// step, or feet already below the barrel top. Otherwise the player is touching
					// with feet at or above the top, and the else branch treats that as a landing.
					// Every break here leaves the barrel loop, so at most one barrel acts per
					// tick.
					for (int i = 0; i < this.barrelDrawXs.length; ++i)
					{
						boolean overlapsNow = intersects(this.girlX, this.girlY, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.barrelDrawXs[i], this.barrelDrawYs[i], this.barrelImage.getWidth(), this.barrelImage.getHeight());
						boolean overlapsNext = intersects(this.girlX, this.girlY + this.verticalVelocity, this.girlFrontFrames[0].getWidth(), this.girlFrontFrames[0].getHeight(), this.barrelDrawXs[i], this.barrelDrawYs[i], this.barrelImage.getWidth(), this.barrelImage.getHeight());

						if ((overlapsNow || !overlapsNext) && !overlapsNow || this.girlY + this.girlFrontFrames[0].getHeight() > this.barrelDrawYs[i])
						{
							boolean sideNow = intersects(this.girlX, this.girlY, this.girlRightFrames[0].getWidth(), this.girlRightFrames[0].getHeight(), this.barrelDrawXs[i], this.barrelDrawYs[i], this.barrelImage.getWidth(), this.barrelImage.getHeight());
							boolean sideNext = intersects(this.girlX + this.horizontalVelocity, this.girlY, this.girlRightFrames[0].getWidth(), this.girlRightFrames[0].getHeight(), this.barrelDrawXs[i], this.barrelDrawYs[i], this.barrelImage.getWidth(), this.barrelImage.getHeight());

							if ((!sideNow && sideNext || sideNow) && this.girlY > this.barrelDrawYs[i] - this.girlFrontFrames[0].getHeight()
									&& this.girlY < this.barrelDrawYs[i] + this.barrelImage.getHeight())
							{
								// Coming from the right: the player's left edge is past the
								// barrel's right edge and the step reaches it, so the player is
								// placed flush to the right and bounced back.
								if (this.girlX > this.barrelDrawXs[i] + this.barrelImage.getWidth())
								{
									this.girlX = this.barrelDrawXs[i] + this.barrelImage.getWidth();
									this.horizontalVelocity = -this.horizontalVelocity;
									this.health -= this.damage;
									break;
								}

								// Straddling the barrel's left edge: the player is placed flush to
								// the left of it.
								if (this.girlX + this.girlFrontFrames[0].getWidth() > this.barrelDrawXs[i] && this.girlX < this.barrelDrawXs[i])
								{
									this.girlX = this.barrelDrawXs[i] - this.girlFrontFrames[0].getWidth();
									this.horizontalVelocity = -this.horizontalVelocity;
									this.health -= this.damage;
									break;
								}
							}
						}
						else
						{
							// Barrels bounce at a lower speed than platforms. A speed of 2 or more
							// reverses and costs health, so only 0 or 1 settles.
							this.girlY = this.barrelDrawYs[i] - this.girlFrontFrames[0].getHeight();

							if (Math.abs(this.verticalVelocity) >= 2)
							{
								this.verticalVelocity = -this.verticalVelocity;
								this.health -= this.damage;
							}
							else
							{
								this.verticalVelocity = 0;
							}
							break;
						}
					}

					// Tables use a box 3/5 of the player's width, measured from the left edge.
					// There is no break in this loop, so every table is checked each tick, and
					// onTable records each table's current overlap.
					for (int i = 0; i < this.tableXs.length; ++i)
					{
						boolean overlapsNext = intersects(this.girlX, this.girlY + this.verticalVelocity, this.girlFrontFrames[0].getWidth() * 3 / 5, this.girlFrontFrames[0].getHeight(), this.tableXs[i], this.tableYs[i], this.tableImage.getWidth(), this.tableImage.getHeight());
						this.onTable[i] = intersects(this.girlX, this.girlY, this.girlFrontFrames[0].getWidth() * 3 / 5, this.girlFrontFrames[0].getHeight(), this.tableXs[i], this.tableYs[i], this.tableImage.getWidth(), this.tableImage.getHeight());

						if (overlapsNext && !this.onTable[i] || this.onTable[i])
						{
							this.girlY = this.tableYs[i] - this.girlFrontFrames[0].getHeight();
							// A landing keeps two thirds of its speed, reversed. For example, 6
							// becomes -4, which is above 2, so it costs health and clears
							// onTable for this tick.
							this.verticalVelocity = (-this.verticalVelocity << 1) / 3;

							// A landing at 4 gives -8/3, which truncates toward zero to -2. That
							// is not above 2, so the landing settles at 0.
							if (Math.abs(this.verticalVelocity) > 2)
							{
								this.health -= this.damage;
								this.onTable[i] = false;
							}
							else
							{
								this.verticalVelocity = 0;
							}
						}
					}

					// airborne is 1 while in the air and 0 when resting on something
					this.airborne = 1;

					// The floor line is 10 pixels above the screen bottom. Resting there needs
					// zero vertical speed, the same rule the three checks below use.
					if (this.girlY == this.screenHeight - this.girlFrontFrames[0].getHeight() - 10 && this.verticalVelocity == 0)
					{
						this.airborne = 0;
					}

					if (this.airborne != 0)
					{
						// On a tile, the player's horizontal center must lie within the tile and
						// the feet must be exactly on its top.
						for (int i = 0; i < this.platformDrawYs.length; ++i)
						{
							if (this.girlY == this.platformDrawYs[i] - this.girlFrontFrames[0].getHeight()
									&& this.girlX + this.girlFrontFrames[0].getWidth() / 2 >= this.platformDrawXs[i]
									&& this.girlX + this.girlFrontFrames[0].getWidth() / 2 <= this.platformDrawXs[i] + this.platformImage.getWidth()
									&& this.verticalVelocity == 0)
							{
								this.airborne = 0;
								break;
							}
						}
					}

					if (this.airborne != 0)
					{
						for (int i = 0; i < this.barrelDrawXs.length; ++i)
						{
							if (this.girlY == this.barrelDrawYs[i] - this.girlFrontFrames[0].getHeight()
									&& this.girlX + this.girlFrontFrames[0].getWidth() / 2 >= this.barrelDrawXs[i]
									&& this.girlX + this.girlFrontFrames[0].getWidth() / 2 <= this.barrelDrawXs[i] + this.barrelImage.getWidth()
									&& this.verticalVelocity == 0)
							{
								this.airborne = 0;
								break;
							}
						}
					}

					if (this.airborne != 0)
					{
						// Tables accept any horizontal overlap of the player's full width, not
						// only the center.
						for (int i = 0; i < this.tableYs.length; ++i)
						{
							if (this.girlY == this.tableYs[i] - this.girlFrontFrames[0].getHeight()
									&& this.verticalVelocity == 0
									&& this.girlX + this.girlFrontFrames[0].getWidth() >= this.tableXs[i]
									&& this.girlX <= this.tableXs[i] + this.tableImage.getWidth())
							{
								this.airborne = 0;
								break;
							}
						}
					}

					for (int i = 0; i < this.backgroundImages.length; ++i)
					{
						if (this.bgX[i] + this.backgroundImages[i].getWidth() > 0 && this.bgX[i] < this.screenWidth
								&& this.bgY[i] < this.screenHeight && this.bgY[i] + this.backgroundImages[i].getHeight() > 0)
						{
							g.drawImage(this.backgroundImages[i], this.bgX[i], this.bgY[i], this.anchorTopLeft);
						}
					}

					this.drawWindmill(g);
					this.drawCows(g);
					this.drawPlatformsAndBarrels(g);
					this.drawGirl(g);
					this.drawPanel(g);

					// Fuel burns on every tick that any steering key is held, whether or not the
					// player actually moves. A full tank of 300 lasts 300 such ticks.
					if (this.moveLeftSpeed != 0 || this.moveRightSpeed != 0 || this.jumpSpeed != 0)
					{
						this.fuel -= this.fuelUsage;
					}

					this.drawTimer(g);

					// A table is served when the middle third of the player's box overlaps the
					// middle third of the table and the player is fully at rest. For a 30-wide
					// player and a 36-wide table, the tested strips are 10 and 12 pixels wide.
					// Once a table's entry is 1, this test skips it.
					for (int i = 0; i < this.tableServed.length; ++i)
					{
						if (this.tableServed[i] != 1
								&& intersects(this.girlX + this.girlFrontFrames[0].getWidth() / 3, this.girlY, this.girlFrontFrames[0].getWidth() / 3, this.girlFrontFrames[0].getHeight(), this.tableXs[i] + this.tableImage.getWidth() / 3, this.tableYs[i], this.tableImage.getWidth() / 3, this.tableImage.getHeight())
								&& this.verticalVelocity == 0 && this.horizontalVelocity == 0)
						{
							if (this.tableServed[i] == 0)
							{
								// The tune plays only when the menu's third item reads "Sound On" and
								// the player could be created.
								if (this.player != null && this.midlet.menu.menuItems[2].equals("Sound On"))
								{
									try
									{
										this.player.start();
									}
									catch (MediaException ex)
									{
										ex.printStackTrace();
									}
								}

								this.tableServed[i] = 1;
								++this.tablesServed;

								// If tables remain, resetting the shared tick count to 0 starts
								// the next-table prompt below, which shows for counts 0 through
								// 30.
								if (this.tablesServed < this.tableServed.length)
								{
									this.midlet.ticker.count = 0;
									this.nextTablePromptShown = 1;
								}
							}
							else
							{
								try
								{
									this.player.stop();
								}
								catch (MediaException ex)
								{
									ex.printStackTrace();
								}
							}
						}
					}

					// True only when every table's entry is 1. It hides the prompt once the last
					// table is served.
					boolean allServed = true;

					for (int i = 0; i < this.tableServed.length; ++i)
					{
						if (this.tableServed[i] != 1)
						{
							allServed = false;
							break;
						}
					}

					// The prompt is a white box 60 pixels high across the top, with a black border
					// and wrapped text.
					if (this.nextTablePromptShown == 1 && this.midlet.ticker.count <= 30 && !allServed)
					{
						g.setColor(0xffffff);
						g.fillRect(0, 0, this.screenWidth, 59);
						g.setColor(0);
						g.drawRect(0, 0, this.screenWidth - 1, 59);
						this.midlet.menu.drawWrappedText(g, this.nextTableMessage, 13, 13, 8, this.screenWidth * 4 / 5, this.midlet.uiFont);
					}
					else if (this.nextTablePromptShown == 1 && this.midlet.ticker.count > 30)
					{
						this.nextTablePromptShown = 0;
					}

					// Level score example: fuel 150, health 70 and 40 seconds give 50 + 70 + 100 -
					// 40 = 180. The time part is 100 minus elapsed seconds, so it turns negative
					// after 100 seconds.
					if (this.tablesServed == this.tableServed.length)
					{
						this.levelScore = this.fuel / 3 + this.health + 100 - (this.minutes * 60 + this.seconds);
						this.score += this.levelScore;

						// After the last level, index 19, the run ends on the final score screen,
						// with level, lives and clock reset for a new game. score keeps its total
						// so that screen can show it. Every other level goes to the win image.
						if (this.level >= 19)
						{
							this.state = 3;
							this.stateTimer = 0;
							this.midlet.menu.menuItems[0] = "Start Game";
							this.level = 0;
							this.lives = 3;
							this.seconds = 0;
							this.minutes = 0;
						}
						else
						{
							this.state = 4;
							this.stateTimer = 0;
						}
					}

					return;
				}

				// A life is spent only once, because every branch below leaves state 1. Zero lives
				// ends the game. Otherwise the message depends on the cause, and health takes
				// priority when both ran out.
				--this.lives;

				if (this.lives <= 0)
				{
					this.state = 3;
					this.stateTimer = 0;
					this.midlet.menu.menuItems[0] = "Start Game";
					return;
				}

				if (this.health <= 0)
				{
					this.endMessage = this.retryMessage;
					this.state = 2;
					return;
				}

				if (this.health > 0 && this.fuel <= 0)
				{
					this.endMessage = this.crashMessage;
					this.state = 2;
					return;
				}
				break;

			case 2:
				// Reloads the menu's background image if it is not set.
				if (this.midlet.menu.menuImage == null)
				{
					try
					{
						this.midlet.menu.menuImage = Image.createImage("/menu.png");
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}

				g.drawImage(this.midlet.menu.menuImage, 0, 0, this.anchorTopLeft);
				// Both lines show when fuel and health have both run out.
				if (this.fuel <= 0)
				{
					this.midlet.uiFont.drawString(g, "Out of Fuel!", this.screenWidth / 2, this.screenHeight / 2 - 30, this.anchorCenter);
				}

				if (this.health <= 0)
				{
					this.midlet.uiFont.drawString(g, "Try Again!", this.screenWidth / 2, this.screenHeight / 2 - 20, this.anchorCenter);
				}

				this.midlet.menu.drawWrappedText(g, this.endMessage, this.screenHeight / 2 - 5, 15, 8, this.screenWidth * 4 / 5, this.midlet.uiFont);
				// Continue is only drawn here. FIRE in keyPressed acts on it by replaying the
				// level.
				g.drawImage(this.midlet.menu.selectedButtonImage, this.screenWidth / 2, this.screenHeight - 11, this.anchorCenter);
				this.midlet.uiFont.drawString(g, "Continue", this.screenWidth / 2, this.screenHeight - 14, this.anchorCenter);
				return;

			case 3:
				// The lose image shows for 30 ticks before the score screen, both after the last
				// life is lost and after the last level is finished.
				g.drawImage(this.loseImage, this.screenWidth / 2, this.screenHeight / 2, this.anchorCenter);
				++this.stateTimer;

				if (this.stateTimer >= 30)
				{
					if (this.midlet.menu.menuImage == null)
					{
						try
						{
							this.midlet.menu.menuImage = Image.createImage("/menu.png");
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}

					g.drawImage(this.midlet.menu.menuImage, 0, 0, this.anchorTopLeft);
					this.midlet.uiFont.drawString(g, "Your Score:", this.screenWidth / 2, this.screenHeight / 2 - 25, this.anchorCenter);
					this.midlet.uiFont.drawString(g, this.score + "", this.screenWidth / 2, this.screenHeight / 2, this.anchorCenter);

					// Slot 0 is the bottom button and slot 1 sits one button height above it. The
					// slot matching menuSelection is drawn with buttonImage and the other with
					// selectedButtonImage.
					for (int i = 0; i < 2; ++i)
					{
						if (this.menuSelection == i)
						{
							g.drawImage(this.midlet.menu.buttonImage, this.screenWidth / 2, this.screenHeight - 12 - this.midlet.menu.selectedButtonImage.getHeight() * i, this.anchorCenter);
						}
						else
						{
							g.drawImage(this.midlet.menu.selectedButtonImage, this.screenWidth / 2, this.screenHeight - 12 - this.midlet.menu.selectedButtonImage.getHeight() * i, this.anchorCenter);
						}
					}

					this.midlet.uiFont.drawString(g, "Submit Score", this.screenWidth / 2, this.screenHeight - 12 - this.midlet.menu.selectedButtonImage.getHeight() - 2, this.anchorCenter);
					this.midlet.uiFont.drawString(g, "Menu", this.screenWidth / 2, this.screenHeight - 12 - 2, this.anchorCenter);
					return;
				}
				break;

			// Shows the win image for 30 ticks, then moves to the breakdown. The == test is enough
			// because stateTimer starts at 0 and rises by one per call.
			case 4:
				g.drawImage(this.winImage, this.screenWidth / 2, this.screenHeight / 2, this.anchorCenter);
				++this.stateTimer;

				if (this.stateTimer == 30)
				{
					this.state = 5;
					return;
				}
				break;

			case 5:
				if (this.midlet.menu.menuImage == null)
				{
					try
					{
						this.midlet.menu.menuImage = Image.createImage("/menu.png");
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}

				g.drawImage(this.midlet.menu.menuImage, 0, 0, this.anchorTopLeft);
				// Rows follow a 320-high layout scaled to the screen, so on a 320 screen they sit
				// at y 100, 130, 160, 190 and 220. The figures are the parts of the levelScore
				// formula.
				this.midlet.uiFont.drawString(g, "YOUR SCORE", this.screenWidth / 2, 70 * this.screenHeight / 320 + 2, this.anchorCenter);
				this.midlet.uiFont.drawString(g, "HEALTH SCORE:", this.screenWidth / 5 - 21, 100 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, "FUEL SCORE:", this.screenWidth / 5 - 21, 130 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, "TIME BONUS:", this.screenWidth / 5 - 21, 160 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, "LEVEL SCORE:", this.screenWidth / 5 - 21, 190 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, "TOTAL SCORE:", this.screenWidth / 5 - 21, 220 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, this.health + "", this.screenWidth / 5 * 3 + 20 + 3, 100 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, this.fuel / 3 + "", this.screenWidth / 5 * 3 + 20, 130 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, 100 - this.minutes * 60 - this.seconds + "", this.screenWidth / 5 * 3 + 20, 160 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, this.levelScore + "", this.screenWidth / 5 * 3 + 20, 190 * this.screenHeight / 320, this.anchorTopLeft);
				this.midlet.uiFont.drawString(g, this.score + "", this.screenWidth / 5 * 3 + 20, 220 * this.screenHeight / 320, this.anchorTopLeft);
				g.drawImage(this.midlet.menu.selectedButtonImage, this.screenWidth / 2, this.screenHeight - 11, this.anchorCenter);
				this.midlet.uiFont.drawString(g, "Continue", this.screenWidth / 2, this.screenHeight - 14, this.anchorCenter);
				// This screen stays up until FIRE starts the next level.
				break;

			default:
				break;
		}
	}

	/**
	 * Advances the windmill on ticks divisible by 3, wrapping after 11 frames, and draws it
	 * without an on-screen test.
	 */
	private void drawWindmill(Graphics g)
	{
		if (this.midlet.ticker.count % 3 == 0)
		{
			++this.windmillFrame;
		}

		if (this.windmillFrame >= 11)
		{
			this.windmillFrame = 0;
		}

		g.drawImage(this.windmillFrames[this.windmillFrame], this.windmillX, this.windmillY, this.anchorTopLeft);
	}

	/**
	 * Draws the level objects that overlap the screen, plus every table, then advances the shared
	 * clap and sheep frames. The == wrap tests work because each frame rises by at most one per
	 * call. clapFrame stays in 0 to 1, which also fits the two-frame car animations in drawCows.
	 */
	private void drawPlatformsAndBarrels(Graphics g)
	{
		for (int i = 0; i < this.platformDrawXs.length; ++i)
		{
			if (this.platformDrawXs[i] + this.platformImage.getWidth() > 0 && this.platformDrawXs[i] < this.screenWidth
					&& this.platformDrawYs[i] < this.screenHeight && this.platformDrawYs[i] + this.platformImage.getHeight() > 0)
			{
				g.drawImage(this.platformImage, this.platformDrawXs[i], this.platformDrawYs[i], this.anchorTopLeft);
			}
		}

		for (int i = 0; i < this.barrelDrawXs.length; ++i)
		{
			if (this.barrelDrawXs[i] + this.barrelImage.getWidth() > 0 && this.barrelDrawXs[i] < this.screenWidth
					&& this.barrelDrawYs[i] < this.screenHeight && this.barrelDrawYs[i] + this.barrelImage.getHeight() > 0)
			{
				g.drawImage(this.barrelImage, this.barrelDrawXs[i], this.barrelDrawYs[i], this.anchorTopLeft);
			}
		}

		for (int i = 0; i < this.clapDrawYs.length; ++i)
		{
			if (this.clapDrawXs[i] + this.clapFrames[0].getWidth() > 0 && this.clapDrawXs[i] < this.screenWidth
					&& this.clapDrawYs[i] < this.screenHeight && this.clapDrawYs[i] + this.clapFrames[0].getHeight() > 0)
			{
				g.drawImage(this.clapFrames[this.clapFrame], this.clapDrawXs[i], this.clapDrawYs[i], this.anchorTopLeft);
			}
		}

		for (int i = 0; i < this.sheepDrawYs.length; ++i)
		{
			if (this.sheepDrawXs[i] + this.sheepFrames[0].getWidth() > 0 && this.sheepDrawXs[i] < this.screenWidth
					&& this.sheepDrawYs[i] < this.screenHeight && this.sheepDrawYs[i] + this.sheepFrames[0].getHeight() > 0)
			{
				g.drawImage(this.sheepFrames[this.sheepFrame], this.sheepDrawXs[i], this.sheepDrawYs[i], this.anchorTopLeft);
			}
		}

		for (int i = 0; i < this.tableXs.length; ++i)
		{
			g.drawImage(this.tableImage, this.tableXs[i], this.tableYs[i], this.anchorTopLeft);
			// The hint images bob 9 pixels lower on ticks divisible by 3, and they appear only
			// during the intro pan.
			if (this.state == 0)
			{
				if (this.midlet.ticker.count % 3 == 0)
				{
					g.drawImage(this.landHereImage, this.arrowLeftXs[i], this.arrowLeftYs[i] + 9, this.anchorTopLeft);
					g.drawImage(this.arrowImage, this.arrowRightXs[i], this.arrowRightYs[i] + 9, this.anchorTopLeft);
				}
				else
				{
					g.drawImage(this.landHereImage, this.arrowLeftXs[i], this.arrowLeftYs[i], this.anchorTopLeft);
					g.drawImage(this.arrowImage, this.arrowRightXs[i], this.arrowRightYs[i], this.anchorTopLeft);
				}
			}
		}

		if (this.midlet.ticker.count % 3 == 0)
		{
			++this.clapFrame;
		}

		if (this.clapFrame == 2)
		{
			this.clapFrame = 0;
		}

		if (this.midlet.ticker.count % 3 == 0)
		{
			++this.sheepFrame;
		}

		if (this.sheepFrame == 5)
		{
			this.sheepFrame = 0;
		}
	}

	/**
	 * Cow frames cycle through four. The car sprites share clapFrame and are drawn only when they
	 * overlap the screen horizontally and lie fully within its height.
	 */
	private void drawCows(Graphics g)
	{
		if (this.midlet.ticker.count % 3 == 0)
		{
			++this.cowFrame;
		}

		if (this.cowFrame == 4)
		{
			this.cowFrame = 0;
		}

		g.drawImage(this.cow1Frames[this.cowFrame], this.cow1X, this.cow1Y, this.anchorTopLeft);
		g.drawImage(this.cow2Frames[this.cowFrame], this.cow2X, this.cow2Y, this.anchorTopLeft);
		if (this.carX <= this.screenWidth && this.carX + this.carFrames[0].getWidth() >= 0 && this.carY >= 0 && this.carY + this.carFrames[0].getHeight() <= this.screenHeight)
		{
			g.drawImage(this.carFrames[this.clapFrame], this.carX, this.carY, this.anchorTopLeft);
		}

		if (this.carHitX <= this.screenWidth && this.carHitX + this.carHitFrames[0].getWidth() >= 0 && this.carHitY >= 0 && this.carHitY + this.carHitFrames[0].getHeight() <= this.screenHeight)
		{
			g.drawImage(this.carHitFrames[this.clapFrame], this.carHitX, this.carHitY, this.anchorTopLeft);
		}

		if (this.carSmokeX <= this.screenWidth && this.carSmokeX + this.carSmokeFrames[0].getWidth() >= 0 && this.carSmokeY >= 0 && this.carSmokeY + this.carSmokeFrames[0].getHeight() <= this.screenHeight)
		{
			g.drawImage(this.carSmokeFrames[this.clapFrame], this.carSmokeX, this.carSmokeY, this.anchorTopLeft);
		}
	}

	/**
	 * Applies one tick of physics to the player and draws the sprite, in this order: key
	 * accelerations, ground friction, gravity, jump, the pending head-strike bounce, then
	 * movement. While the first layer has room, movement keeps the player near mid-screen by
	 * scrolling the scene instead. At the screen edges it clamps with a bounce and costs health.
	 * paint's collision checks must run first, since they set airborne and bounceFlag for this
	 * call.
	 */
	private void drawGirl(Graphics g)
	{
		// Frames 0 to 5 play while jumping with no sideways key and frames 6 to 8 otherwise. The
		// range is enforced just before drawing.
		if (this.midlet.ticker.count % 2 == 0)
		{
			++this.girlFrame;
		}

		if (this.girlFrame >= 9)
		{
			this.girlFrame = 0;
		}

		if (this.horizontalVelocity >= -this.maxSpeed)
		{
			this.horizontalVelocity += this.moveLeftSpeed;
		}

		if (this.horizontalVelocity <= this.maxSpeed)
		{
			this.horizontalVelocity += this.moveRightSpeed;
		}

		// On the ground with no sideways key, speed drops to two thirds each tick and snaps to 0
		// below 2, so 9 goes 6, 4, 2, 1, 0.
		if (this.airborne == 0 && this.moveLeftSpeed == 0 && this.moveRightSpeed == 0)
		{
			if (Math.abs(this.horizontalVelocity) < 2)
			{
				this.horizontalVelocity = 0;
			}

			this.horizontalVelocity = this.horizontalVelocity << 1;
			this.horizontalVelocity /= 3;
		}

		// Gravity only pulls while airborne.
		if (this.verticalVelocity <= this.maxSpeed && this.airborne != 0)
		{
			this.verticalVelocity += this.gravity;
		}

		// Jump input applies even on the ground, where gravity is off, which is how the player
		// lifts off.
		if (this.verticalVelocity >= -this.maxSpeed)
		{
			this.verticalVelocity += this.jumpSpeed;
		}

		// The flip comes after gravity and jump, so the reversed speed includes this tick's
		// changes.
		if (this.bounceFlag == 1)
		{
			this.verticalVelocity = -this.verticalVelocity;
			this.bounceFlag = 0;
		}

		// Moving right, the player moves freely while staying in the left half of the screen. Past
		// that, the scene scrolls by the speed as long as bgX[0] stays between screenWidth minus
		// the first layer's width and 0. Once that limit is reached, the player moves again up to
		// the right screen edge, bouncing back at half speed (10 becomes -5) and losing health.
		if (this.horizontalVelocity > 0)
		{
			if (this.girlX + this.horizontalVelocity <= this.screenWidth / 2)
			{
				this.girlX += this.horizontalVelocity;
			}
			else if (this.bgX[0] - this.horizontalVelocity <= 0 && this.bgX[0] - this.horizontalVelocity >= this.screenWidth - this.backgroundImages[0].getWidth())
			{
				this.scrollView(this.horizontalVelocity, 0);
			}
			else if (this.girlX + this.girlRightFrames[0].getWidth() + this.horizontalVelocity <= this.screenWidth)
			{
				this.girlX += this.horizontalVelocity;
			}
			else
			{
				this.girlX = this.screenWidth - this.girlRightFrames[0].getWidth();
				this.horizontalVelocity = -this.horizontalVelocity / 2;
				this.health -= this.damage;
			}
		}
		else if (this.horizontalVelocity < 0)
		{
			// Mirror of the right case: free movement while in the right half, then scrolling,
			// then the left screen edge at x 0.
			if (this.girlX + this.horizontalVelocity >= this.screenWidth / 2)
			{
				this.girlX += this.horizontalVelocity;
			}
			else if (this.bgX[0] - this.horizontalVelocity <= 0 && this.bgX[0] - this.horizontalVelocity >= this.screenWidth - this.backgroundImages[0].getWidth())
			{
				this.scrollView(this.horizontalVelocity, 0);
			}
			else if (this.girlX + this.horizontalVelocity >= 0)
			{
				this.girlX += this.horizontalVelocity;
			}
			else
			{
				this.girlX = 0;
				this.horizontalVelocity = -this.horizontalVelocity / 2;
				this.health -= this.damage;
			}
		}

		// Moving down follows the same order with one extra branch. If a full scroll would carry
		// bgY[0] past its lowest value, screenHeight minus the first layer's height, only the
		// remainder is scrolled, so the layer's bottom lands on the screen bottom.
		if (this.verticalVelocity > 0)
		{
			if (this.girlY + this.verticalVelocity <= this.screenHeight / 2)
			{
				this.girlY += this.verticalVelocity;
			}
			else if (this.bgY[0] - this.verticalVelocity <= 0 && this.bgY[0] - this.verticalVelocity >= this.screenHeight - this.backgroundImages[0].getHeight())
			{
				this.scrollView(0, this.verticalVelocity);
			}
			else if (this.bgY[0] > this.screenHeight - this.backgroundImages[0].getHeight() && this.bgY[0] - this.verticalVelocity < this.screenHeight - this.backgroundImages[0].getHeight())
			{
				this.scrollView(0, this.bgY[0] - (this.screenHeight - this.backgroundImages[0].getHeight()));
			}
			else if (this.girlY + this.verticalVelocity <= this.screenHeight - this.girlFrontFrames[0].getHeight() - 10)
			{
				this.girlY += this.verticalVelocity;
			}
			else
			{
				// A landing on the floor line faster than 4 bounces at two thirds speed, so 9
				// becomes -6. Every landing there costs health, even a soft one.
				this.girlY = this.screenHeight - this.girlFrontFrames[0].getHeight() - 10;
				if (Math.abs(this.verticalVelocity) > 4)
				{
					this.verticalVelocity = -this.verticalVelocity << 1;
					this.verticalVelocity /= 3;
				}
				else
				{
					this.verticalVelocity = 0;
				}

				this.health -= this.damage;
			}
		}
		else if (this.verticalVelocity < 0)
		{
			// Moving up mirrors the downward case. The remainder branch scrolls by bgY[0] itself,
			// which leaves bgY[0] at 0. At the screen top the player bounces at half speed,
			// dropped to 0 below 2, so -6 gives 3 and -3 gives 0.
			if (this.girlY + this.verticalVelocity >= this.screenHeight / 2)
			{
				this.girlY += this.verticalVelocity;
			}
			else if (this.bgY[0] - this.verticalVelocity <= 0 && this.bgY[0] - this.verticalVelocity >= this.screenHeight - this.backgroundImages[0].getHeight())
			{
				this.scrollView(0, this.verticalVelocity);
			}
			else if (this.bgY[0] < 0 && this.bgY[0] - this.verticalVelocity > 0)
			{
				this.scrollView(0, this.bgY[0]);
			}
			else if (this.girlY + this.verticalVelocity >= 0)
			{
				this.girlY += this.verticalVelocity;
			}
			else
			{
				this.girlY = 0;
				this.verticalVelocity = -this.verticalVelocity / 2;
				if (this.verticalVelocity < 2)
				{
					this.verticalVelocity = 0;
				}

				this.health -= this.damage;
			}
		}

		// Steering left or right draws side frames 6 to 8. Otherwise, holding jump draws front
		// frames 0 to 5 and idling draws front frames 6 to 8, placed 9 pixels lower than the side
		// frames.
		if (this.moveLeftSpeed != 0)
		{
			if (this.girlFrame < 6)
			{
				this.girlFrame = 6;
			}

			g.drawImage(this.girlLeftFrames[this.girlFrame], this.girlX, this.girlY, this.anchorTopLeft);
		}
		else if (this.moveRightSpeed != 0)
		{
			if (this.girlFrame < 6)
			{
				this.girlFrame = 6;
			}

			g.drawImage(this.girlRightFrames[this.girlFrame], this.girlX, this.girlY, this.anchorTopLeft);
		}
		else
		{
			if (this.jumpSpeed < 0)
			{
				if (this.girlFrame >= 6)
				{
					this.girlFrame = 0;
				}
			}
			else if (this.girlFrame < 6)
			{
				this.girlFrame = 6;
			}

			g.drawImage(this.girlFrontFrames[this.girlFrame], this.girlX, this.girlY + 9, this.anchorTopLeft);
		}
	}

	/**
	 * Draws the fuel and health bars cut to their current share, then the life icons. The
	 * full-screen clip must be restored before the icons, and later drawing in paint relies on it
	 * too.
	 */
	private void drawPanel(Graphics g)
	{
		g.drawImage(this.panelBgImage, 2, 5, this.anchorTopLeft);
		// The bars are cropped in proportion. For example, fuel 150 of 300 shows half the fuel bar.
		g.setClip(22, 11, this.fuel * this.fuelBarImage.getWidth() / 300, this.fuelBarImage.getHeight());
		g.drawImage(this.fuelBarImage, 22, 11, this.anchorTopLeft);
		g.setClip(36, 22, this.health * this.healthBarImage.getWidth() / 100, this.healthBarImage.getHeight());
		g.drawImage(this.healthBarImage, 36, 22, this.anchorTopLeft);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		// Lives 1 to 3 show that many lifeFullImage icons followed by lifeEmptyImage ones. Any
		// other count draws no icons.
		switch (this.lives)
		{
			case 1:
				g.drawImage(this.lifeFullImage, 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeEmptyImage, this.lifeEmptyImage.getWidth() + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeEmptyImage, (this.lifeEmptyImage.getWidth() << 1) + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				break;

			case 2:
				g.drawImage(this.lifeFullImage, 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeFullImage, this.lifeEmptyImage.getWidth() + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeEmptyImage, (this.lifeEmptyImage.getWidth() << 1) + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				break;

			case 3:
				g.drawImage(this.lifeFullImage, 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeFullImage, this.lifeEmptyImage.getWidth() + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				g.drawImage(this.lifeFullImage, (this.lifeEmptyImage.getWidth() << 1) + 2, this.screenHeight - 5 - this.lifeEmptyImage.getHeight(), this.anchorTopLeft);
				break;

			default:
				break;
		}
	}

	/**
	 * Adds a second on ticks divisible by 10 outside the intro pan, rolls 60 seconds into a
	 * minute, and draws mm:ss as digit images. Paused ticks never reach here, so the clock stops
	 * while paused. Positions follow a 240-wide layout: on a 240 screen the digits sit at 155,
	 * 171, 201 and 216, with the dot at 189.
	 */
	private void drawTimer(Graphics g)
	{
		if (this.midlet.ticker.count % 10 == 0 && this.state != 0)
		{
			++this.seconds;
			if (this.seconds >= 60)
			{
				++this.minutes;
				this.seconds = 0;
			}
		}

		g.drawImage(this.digitFrames[this.seconds % 10], 216 * this.screenWidth / 240, this.screenHeight - 5 - this.digitFrames[0].getHeight(), this.anchorTopLeft);
		g.drawImage(this.digitFrames[this.seconds / 10], 201 * this.screenWidth / 240, this.screenHeight - 5 - this.digitFrames[0].getHeight(), this.anchorTopLeft);
		g.drawImage(this.timerDotImage, 189 * this.screenWidth / 240, this.screenHeight - 5 - this.digitFrames[0].getHeight() + 2, this.anchorTopLeft);
		g.drawImage(this.digitFrames[this.minutes % 10], 171 * this.screenWidth / 240, this.screenHeight - 5 - this.digitFrames[0].getHeight(), this.anchorTopLeft);
		g.drawImage(this.digitFrames[this.minutes / 10], 155 * this.screenWidth / 240, this.screenHeight - 5 - this.digitFrames[0].getHeight(), this.anchorTopLeft);
	}

	/**
	 * Maps keys through getGameAction. In play, the direction keys set the accelerations that
	 * drawGirl applies each tick until keyReleased clears them. On the final score screen, UP and
	 * DOWN move between the two buttons, and FIRE confirms the current screen. Any other key goes
	 * to the soft-key handling.
	 */
	public final void keyPressed(int keyCode)
	{
		switch (this.getGameAction(keyCode))
		{
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				if (this.state == 1)
				{
					this.jumpSpeed = this.jumpStrength;
					return;
				}

				// UP wraps the selection from 0 to 1. DOWN below wraps it from 1 to 0.
				if (this.state == 3)
				{
					--this.menuSelection;
					if (this.menuSelection < 0)
					{
						this.menuSelection = 1;
						return;
					}
				}
				break;

			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				if (this.state == 1)
				{
					this.moveLeftSpeed = this.jumpStrength;
					return;
				}
				break;

			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				if (this.state == 1)
				{
					this.moveRightSpeed = -this.jumpStrength;
					return;
				}
				break;

			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				if (this.state == 3)
				{
					++this.menuSelection;
					if (this.menuSelection > 1)
					{
						this.menuSelection = 0;
						return;
					}
				}
				break;

			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				// On the life-lost screen, FIRE replays the same level directly in play, skipping
				// the intro pan.
				if (this.state == 2)
				{
					this.state = 1;
					this.resetLevel();
					return;
				}

				// After a level score, FIRE clears the clock, moves to the next level and replays
				// the intro pan. level must rise before resetLevel, which lays out whatever level
				// holds.
				if (this.state == 5)
				{
					this.seconds = 0;
					this.minutes = 0;
					++this.level;
					this.resetLevel();
					this.state = 0;
					return;
				}

				if (this.state == 3)
				{
					// Selection 0 adds the score to the midlet's score list and shows the menu in
					// its state 600. Selection 1 shows the menu in state 6, after
					// midlet.game.resetLevel runs and the menu images reload.
					if (this.menuSelection == 0)
					{
						this.midlet.scores.add(this.score);
						this.midlet.menu.state = 600;
						this.midlet.display.setCurrent(this.midlet.menu);
						this.midlet.currentScreen = 0;
						return;
					}

					if (this.menuSelection == 1)
					{
						this.midlet.menu.state = 6;
						this.midlet.game.resetLevel();
						this.midlet.menu.loadImages();
						this.midlet.menu.setFullScreenMode(true);
						this.midlet.display.setCurrent(this.midlet.menu);
						this.midlet.currentScreen = 0;
						this.state = 0;
						return;
					}
				}
				break;

			default:
				// Soft keys: left opens the menu, right toggles pause
				if (keyCode != 21 && keyCode != -21 && keyCode != Canvas.KEY_STAR && keyCode != -6)
				{
					// Pause toggles only during the intro pan or play, and other states ignore
					// these codes.
					if (keyCode != 22 && keyCode != -22 && keyCode != Canvas.KEY_POUND && keyCode != -7 || this.state != 0 && this.state != 1)
					{
						break;
					}

					if (this.paused)
					{
						this.paused = false;
						return;
					}

					this.paused = true;
					break;
				}

				// The menu opens in its state 601 only from the intro pan or play.
				if (this.state != 1 && this.state != 0)
				{
					break;
				}

				this.midlet.currentScreen = 0;
				this.midlet.menu.state = 601;
				this.midlet.display.setCurrent(this.midlet.menu);
				return;
		}
	}

	/**
	 * Clears the matching acceleration when a key comes up. It is ignored during the intro pan,
	 * where presses set nothing.
	 */
	public final void keyReleased(int keyCode)
	{
		if (this.state != 0)
		{
			switch (this.getGameAction(keyCode))
			{
				case Canvas.UP:
				case Canvas.KEY_NUM2:
					this.jumpSpeed = 0;
					break;

				case Canvas.LEFT:
				case Canvas.KEY_NUM4:
					this.moveLeftSpeed = 0;
					return;

				case Canvas.RIGHT:
				case Canvas.KEY_NUM6:
					this.moveRightSpeed = 0;
					return;

				default:
					break;
			}
		}
	}

	/**
	 * Box test with inclusive edges, so boxes that only touch count as overlapping. A 10-wide box
	 * at x 0 and a box at x 10 intersect.
	 */
	private static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
	{
		return x1 <= x2 + width2 && x2 <= x1 + width1 && y1 + height1 >= y2 && y2 + height2 >= y1;
	}

	/**
	 * Moves the view by (dx, dy): every scene object shifts by the opposite amount, while the
	 * player's position is left as it is. A caller that wants the player to stay fixed in the
	 * scene must adjust girlX or girlY itself, as the intro pan does.
	 */
	private void scrollView(int dx, int dy)
	{
		for (int i = 0; i < this.backgroundImages.length; ++i)
		{
			this.bgX[i] -= dx;
			this.bgY[i] -= dy;
		}

		this.windmillX -= dx;
		this.windmillY -= dy;
		this.cow1X -= dx;
		this.cow1Y -= dy;
		this.cow2X -= dx;
		this.cow2Y -= dy;
		this.carX -= dx;
		this.carY -= dy;
		this.carHitX -= dx;
		this.carHitY -= dy;
		this.carSmokeX -= dx;
		this.carSmokeY -= dy;

		for (int i = 0; i < this.platformDrawYs.length; ++i)
		{
			this.platformDrawXs[i] -= dx;
			this.platformDrawYs[i] -= dy;
		}

		for (int i = 0; i < this.barrelDrawXs.length; ++i)
		{
			this.barrelDrawXs[i] -= dx;
			this.barrelDrawYs[i] -= dy;
		}

		for (int i = 0; i < this.sheepDrawYs.length; ++i)
		{
			this.sheepDrawXs[i] -= dx;
			this.sheepDrawYs[i] -= dy;
		}

		for (int i = 0; i < this.clapDrawYs.length; ++i)
		{
			this.clapDrawXs[i] -= dx;
			this.clapDrawYs[i] -= dy;
		}

		for (int i = 0; i < this.tableXs.length; ++i)
		{
			this.tableXs[i] -= dx;
			this.tableYs[i] -= dy;
			if (this.state == 0)
			{
				this.arrowRightXs[i] -= dx;
				this.arrowRightYs[i] -= dy;
				this.arrowLeftXs[i] -= dx;
				this.arrowLeftYs[i] -= dy;
			}
		}
	}

	/**
	 * Loads every image from the jar, but only while windmillFrames is null, which unloadImages
	 * restores. An IOException stops loading at the failing file and leaves the remaining images
	 * null. windmillFrames is already set at that point, so later calls do not retry.
	 */
	final void loadImages()
	{
		if (this.windmillFrames == null)
		{
			this.windmillFrames = new Image[11];
			this.sheepFrames = new Image[5];
			this.cow1Frames = new Image[4];
			this.cow2Frames = new Image[4];
			this.carFrames = new Image[2];
			this.carHitFrames = new Image[2];
			this.carSmokeFrames = new Image[2];
			this.girlFrontFrames = new Image[9];
			this.girlLeftFrames = new Image[9];
			this.girlRightFrames = new Image[9];
			this.backgroundImages = new Image[12];
			this.digitFrames = new Image[10];
			this.clapFrames = new Image[2];

			try
			{
				for (int i = 0; i < 2; ++i)
				{
					this.carFrames[i] = Image.createImage("/m" + (i + 1) + ".png");
					this.carHitFrames[i] = Image.createImage("/mh" + (i + 1) + ".png");
					this.carSmokeFrames[i] = Image.createImage("/ms" + (i + 1) + ".png");
				}

				for (int i = 0; i < 5; ++i)
				{
					this.sheepFrames[i] = Image.createImage("/sheep" + (i + 1) + ".png");
				}

				for (int i = 0; i < 4; ++i)
				{
					this.cow1Frames[i] = Image.createImage("/cow" + (i + 1) + ".png");
					this.cow2Frames[i] = Image.createImage("/cow2" + (i + 1) + ".png");
				}

				for (int i = 0; i < 11; ++i)
				{
					this.windmillFrames[i] = Image.createImage("/wm" + (i + 1) + ".png");
				}

				for (int i = 0; i < 9; ++i)
				{
					this.girlFrontFrames[i] = Image.createImage("/girl/front" + (i + 1) + ".png");
					this.girlRightFrames[i] = Image.createImage("/girl/right" + (i + 1) + ".png");
					this.girlLeftFrames[i] = Image.createImage("/girl/left" + (i + 1) + ".png");
				}

				for (int i = 0; i < 2; ++i)
				{
					this.clapFrames[i] = Image.createImage("/clap" + (i + 1) + ".png");
				}

				for (int i = 0; i < this.digitFrames.length; ++i)
				{
					this.digitFrames[i] = Image.createImage("/panel/t" + i + ".png");
				}

				this.backgroundImages[0] = Image.createImage("/sky.png");
				this.backgroundImages[1] = Image.createImage("/cloud.png");
				this.backgroundImages[2] = Image.createImage("/land.png");
				this.backgroundImages[3] = Image.createImage("/house1.png");
				this.backgroundImages[4] = Image.createImage("/beer2.png");
				this.backgroundImages[5] = Image.createImage("/house2.png");
				this.backgroundImages[6] = Image.createImage("/beer1.png");
				this.backgroundImages[7] = Image.createImage("/tree3.png");
				this.backgroundImages[8] = Image.createImage("/tree4.png");
				this.backgroundImages[9] = Image.createImage("/house3.png");
				this.backgroundImages[10] = Image.createImage("/tree1.png");
				this.backgroundImages[11] = Image.createImage("/tree2.png");
				this.platformImage = Image.createImage("/platform.png");
				this.barrelImage = Image.createImage("/barrel.png");
				this.panelBgImage = Image.createImage("/panel/bg.png");
				this.healthBarImage = Image.createImage("/panel/health.png");
				this.fuelBarImage = Image.createImage("/panel/fuel.png");
				this.lifeFullImage = Image.createImage("/panel/life0.png");
				this.lifeEmptyImage = Image.createImage("/panel/life1.png");
				this.timerDotImage = Image.createImage("/panel/tdot.png");
				this.landHereImage = Image.createImage("/landhere.png");
				this.arrowImage = Image.createImage("/arro.png");
				this.tableImage = Image.createImage("/table.png");
				this.winImage = Image.createImage("/go_win.png");
				this.loseImage = Image.createImage("/go_lose.png");
				Image.createImage("/p.png");
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Drops the animation and background arrays so they can be collected, then asks for a
	 * collection. Single images such as platformImage stay loaded. paint cannot run again until
	 * loadImages has refilled the arrays.
	 */
	final void unloadImages()
	{
		this.clapFrames = null;
		this.digitFrames = null;
		this.backgroundImages = null;
		this.girlRightFrames = null;
		this.girlLeftFrames = null;
		this.girlFrontFrames = null;
		this.carSmokeFrames = null;
		this.carHitFrames = null;
		this.carFrames = null;
		this.cow2Frames = null;
		this.cow1Frames = null;
		this.sheepFrames = null;
		this.windmillFrames = null;
		System.gc();
	}

	/**
	 * Resumes only when the pause came from hiding the canvas, so a pause the player set stays on.
	 */
	public final void showNotify()
	{
		if (this.pausedByHide == 1)
		{
			this.paused = false;
			this.pausedByHide = 0;
		}
	}

	/**
	 * Always pauses when the canvas is hidden, and records in pausedByHide whether the game was
	 * running just before.
	 */
	public final void hideNotify()
	{
		if (!this.paused)
		{
			this.pausedByHide = 1;
		}

		this.paused = true;
	}
}
