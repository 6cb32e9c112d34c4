import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per test JVM with MicroEmulator's headless launcher, as the
 * host does, and drives it with the key codes of GameEngine.keyPressed.
 */
public class Player {
	static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static SpaceInvaders3D midlet;
	static GameEngine game;

	static synchronized void start() throws Exception {
		if (midlet != null) return;
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SpaceInvaders3D"});
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof SpaceInvaders3D);
		midlet = (SpaceInvaders3D) MIDletBridge.getCurrentMIDlet();
		game = midlet.game;
		await(() -> game.screen == 1 && game.thread != null);
	}

	/** Presses a key and holds it until the game has consumed it. */
	static void press(int keyCode) throws Exception {
		game.keyPressed(keyCode);
		await(() -> game.key == 0);
		game.keyReleased(keyCode);
	}

	/** Holds a key for some frames of the game loop. */
	static void hold(int keyCode, int frames) throws Exception {
		game.keyPressed(keyCode);
		Thread.sleep(frames * 20L);
		game.keyReleased(keyCode);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}
}
