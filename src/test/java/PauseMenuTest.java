/*
 * Opens screen 11 with LEFT_SOFT during play and tries each choice in turn. SELECT resumes to
 * screen 3. FIRE after three DOWNs opens screen 4, and after one UP more opens screen 256; both go
 * back to 11 on RIGHT_SOFT. RIGHT_SOFT on 11 resumes play. FIRE after one DOWN restarts with score
 * "000000", and after two DOWNs it leaves to screen 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseMenuTest {
	@Test
	public void eachRowOfThePauseMenu() throws Exception {
		Player.start();
		GameEngine game = Player.game;
		Player.play();
		game.startThread();
		Player.press(Player.LEFT_SOFT);
		assertEquals(11, game.screen);
		Player.press(Player.SELECT);
		assertEquals(3, game.screen);

		Player.press(Player.RIGHT_SOFT);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		assertEquals(4, game.screen);
		Player.press(Player.RIGHT_SOFT);
		assertEquals(11, game.screen);
		Player.press(Player.UP);
		Player.press(Player.FIRE);
		assertEquals(256, game.screen);
		Player.press(Player.RIGHT_SOFT);
		assertEquals(11, game.screen);
		Player.press(Player.RIGHT_SOFT);
		assertEquals(3, game.screen);

		Player.freeze();
		game.scoreValue = 500;
		game.score = "000500";
		game.startThread();
		Player.press(Player.LEFT_SOFT);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		Player.await(() -> game.screen == 3);
		assertEquals("000000", game.score);

		Player.press(Player.LEFT_SOFT);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.FIRE);
		assertEquals(1, game.screen);

		Player.play();
		// With health at 0, resuming must give screen 5 instead of 3.
		game.health[game.num] = 0;
		game.startThread();
		Player.press(Player.LEFT_SOFT);
		Player.press(Player.SELECT);
		assertEquals(5, game.screen);
	}
}
