import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Gmidlet in MicroEmulator's headless mode and drives it by its keys. Once a test
 * takes over the game loop, each tick() runs the program's own Ticker once and waits until the
 * host has handled everything it queued, so a run is the same every time.
 */
final class GameDriver {

	// the host's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int STAR = 42, POUND = 35;

	final Gmidlet midlet;
	private final DisplayAccess display;

	/** Starts the MIDlet; hostArgs go to the host before the MIDlet's name. */
	GameDriver(String... hostArgs) {
		// Five start arguments come first, then the host's, then the MIDlet name. With "--rms",
		// "file" the array is 8 long.
		String[] args = new String[hostArgs.length + 6];
		// A 240x320 device, the size that GameTest's level scaling expects.
		String[] start = { "--appclassloader", "system", "--resizableDevice", "240", "320" };
		System.arraycopy(start, 0, args, 0, start.length);
		System.arraycopy(hostArgs, 0, args, start.length, hostArgs.length);
		args[args.length - 1] = "Gmidlet";
		Headless.main(args);
		midlet = (Gmidlet) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Stops the program's timer: from here on, the test runs the game loop with tick(). */
	GameDriver takeOverLoop() {
		midlet.ticker.cancel();
		return this;
	}

	void tick(int count) {
		for (int i = 0; i < count; i++) {
			// Runs the Ticker on the test thread; its serviceRepaints finishes the paint before
			// sync.
			midlet.ticker.run();
			sync();
		}
	}

	void press(int key) {
		display.keyPressed(key);
		display.keyReleased(key);
		sync();
	}

	void hold(int key) {
		display.keyPressed(key);
		sync();
	}

	void release(int key) {
		display.keyReleased(key);
		sync();
	}

	/** Waits until the host has handled every event queued so far, and what those queued. */
	void sync() {
		// Two rounds are needed because a runnable queued now may run before what the earlier
		// events queue in turn, such as a screen change. The second round waits for those too.
		for (int i = 0; i < 2; i++) {
			final Object done = new Object();
			final boolean[] ran = { false };
			// The lock is held from queuing until wait, so the notify cannot fall between the
			// check of ran and the wait.
			synchronized (done) {
				midlet.display.callSerially(new Runnable() {
					public void run() {
						synchronized (done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				});
				try {
					// a MIDlet that has ended handles no more events
					for (int wait = 0; !ran[0] && !ended(); wait++) {
						// 100 waits of 100 ms: a host that is silent for 10 seconds fails the
						// test.
						if (wait == 100) {
							throw new AssertionError("the host stopped handling events");
						}
						done.wait(100);
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	boolean ended() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** From the first paint to the main menu: the loading bar, the sound prompt, FIRE on the intro. */
	GameDriver toMainMenu(int soundKey) {
		// The loop is taken over first, so the 20 ticks that fill the loading bar are counted by
		// the test, not the timer. POUND answers no to the sound prompt, STAR yes.
		takeOverLoop();
		tick(20);
		press(soundKey);
		tick(2);
		press(FIRE);
		return this;
	}

	GameDriver toMainMenu() {
		return toMainMenu(POUND);
	}

	/** From the main menu's first item to play: the story and help pages, "Loading...", the intro pan. */
	GameDriver startGame() {
		// FIRE on Start Game, on the story page and on the help page.
		press(FIRE);
		press(FIRE);
		press(FIRE);
		tick(2);
		// The intro pan ends by itself; up to 100 ticks wait for play to begin.
		for (int i = 0; i < 100 && midlet.game.state == 0; i++) {
			tick(1);
		}
		return this;
	}

	/**
	 * Flies her by the thrust keys onto table i of the level: up beside the table, over it, and
	 * down onto its middle, steering by what the game holds of her and the table each tick.
	 */
	void flyOntoTable(int i) {
		BarGameCanvas game = midlet.game;
		int phase = 0;
		boolean up = false, left = false, right = false;
		for (int t = 0; t < 400 && game.state == 1 && ((int[]) field(game, "tableServed"))[i] == 0; t++) {
			int x = intField(game, "girlX"), y = intField(game, "girlY");
			int tableX = ((int[]) field(game, "tableXs"))[i], tableY = ((int[]) field(game, "tableYs"))[i];
			// Phase 0 climbs to 40 px above the table while keeping 60 px to its left. Phase 1
			// moves over it to within 4 px of tableX + 5. Phase 2 sinks at 2 a tick.
			if (phase == 0 && y <= tableY - 40) {
				phase = 1;
			}
			if (phase == 1 && Math.abs(x - tableX - 5) <= 4) {
				phase = 2;
			}
			int wantX = phase == 0 ? tableX - 60 : tableX + 5;
			// The wanted speed is a third of the gap, clamped to -3..3 for x and -3..2 for y. A
			// goal 30 px to the left gives -10, clamped to -3.
			int wantVx = Math.max(-3, Math.min(3, (wantX - x) / 3));
			int wantVy = phase == 2 ? 2 : Math.max(-3, Math.min(2, (tableY - 46 - y) / 3));
			int vx = intField(game, "horizontalVelocity"), vy = intField(game, "verticalVelocity");
			right = key(RIGHT, right, vx < wantVx);
			left = key(LEFT, left, vx > wantVx);
			// UP is the only vertical key, held while she falls faster than wanted.
			up = key(UP, up, vy > wantVy);
			tick(1);
		}
		// No key stays held after the flight.
		key(RIGHT, right, false);
		key(LEFT, left, false);
		key(UP, up, false);
	}

	/**
	 * Sends only changes, so a key held across ticks is pressed once; returns the new held state.
	 */
	private boolean key(int key, boolean held, boolean hold) {
		if (hold && !held) {
			hold(key);
		} else if (!hold && held) {
			release(key);
		}
		return hold;
	}

	/** Holds UP until the fuel runs out, and flies again, until no life is left. */
	void loseAllLives() {
		// At most five lives. States: 1 play, 2 life lost, 3 game over.
		for (int life = 0; life < 5 && midlet.game.state != 3; life++) {
			hold(UP);
			for (int t = 0; t < 400 && midlet.game.state == 1; t++) {
				tick(1);
			}
			release(UP);
			if (midlet.game.state == 2) {
				press(FIRE);
			}
		}
		// the lose image shows before the score and its buttons
		tick(30);
	}

	/** Reads a field the game keeps to itself. */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only the object's own class, not its superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static int intField(Object owner, String name) {
		return ((Integer) field(owner, name)).intValue();
	}

	static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// An int field takes a boxed Integer, which Field.set unwraps.
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
