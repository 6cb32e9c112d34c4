/*
 * Drives the main menu with keys on one MIDlet started once for the class. UP must give 5 and DOWN
 * then 1, wrapping across rows 1 to 5. SELECT, LEFT_SOFT and FIRE must each open the highlighted
 * row, and RIGHT_SOFT on the menu itself must open screen 256.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Player.start();
	}

	@Test
	public void upAndDownWrapAndEachKeyOpensItsRow() throws Exception {
		GameEngine game = Player.game;
		Player.press(Player.UP);
		assertEquals(5, game.menuPos);
		Player.press(Player.DOWN);
		assertEquals(1, game.menuPos);
		Player.press(Player.DOWN);
		Player.press(Player.SELECT);
		assertEquals(128, game.screen);
		Player.press(Player.RIGHT_SOFT);
		Player.await(() -> game.screen == 1);

		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		Player.press(Player.LEFT_SOFT);
		assertEquals(4, game.screen);
		Player.press(Player.RIGHT_SOFT);

		Player.press(Player.UP);
		Player.press(Player.FIRE);
		assertEquals(256, game.screen);
		Player.press(Player.RIGHT_SOFT);
		Player.await(() -> game.screen == 1);

		Player.press(Player.RIGHT_SOFT);
		assertEquals(256, game.screen);
	}
}
