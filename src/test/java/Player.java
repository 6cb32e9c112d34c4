import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per test JVM with MicroEmulator's headless launcher, as the
 * host does, and drives it with the key codes that GameEngine.keyPressed maps.
 */
public class Player {
	static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static SpaceInvaders3D midlet;
	static GameEngine game;

	static synchronized void start() throws Exception {
		if (midlet != null) return;
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SpaceInvaders3D"});
		midlet = (SpaceInvaders3D) MIDletBridge.getCurrentMIDlet();
		// The launcher left its context on this thread: the test asks the host as any thread does.
		MIDletBridge.setThreadMIDletContext(null);
		game = midlet.game;
		await(() -> game.screen == 1 && loops() == 1);
	}

	/** Presses a key and holds it until the game has consumed it. */
	static void press(int keyCode) throws Exception {
		hold(keyCode, () -> game.key == 0);
	}

	/** Holds a key until the condition holds, then lets the frame in progress end. */
	static void hold(int keyCode, Callable<Boolean> condition) throws Exception {
		game.keyPressed(keyCode);
		await(condition);
		game.keyReleased(keyCode);
		await(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				int i = 0;
				while (i < stack.length && stack[i].getClassName().equals("java.lang.Object")) i++;
				if (i > 0 && i < stack.length && stack[i].getClassName().equals("GameEngine")) return true;
			}
			return false;
		});
	}

	/** Threads running the game loop. */
	static int loops() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals("GameEngine") && e.getMethodName().equals("run")) n++;
			}
		}
		return n;
	}

	/** Stops the game loop, the way pauseApp does, so that the test can set up the game. */
	static void freeze() throws Exception {
		game.stopThread();
		await(() -> loops() == 0);
	}

	/** Starts play from the main menu with no enemy near, then leaves the game frozen. */
	static void play() throws Exception {
		game.menuPos = 1;
		press(FIRE);
		await(() -> game.screen == 3);
		freeze();
		for (int i = 0; i < 8; ++i) {
			game.spriteState[i] = game.stateIdle;
			game.spriteZ[i] = game.zpos + 100000;
		}
	}

	/** Puts enemy slot i at the player's x and y, dz ahead of it. */
	static void enemyAhead(int i, int dz) {
		game.activate(i, game.animEnemy, game.spriteX[game.num], game.spriteY[game.num], game.spriteZ[game.num] + dz, 1.f, 1);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(2);
		}
	}
}
