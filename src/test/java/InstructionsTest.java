/*
 * Row 3 of the main menu must open screen 4, and RIGHT_SOFT must return to screen 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InstructionsTest {
	@Test
	public void backGoesToTheMainMenu() throws Exception {
		Player.start();
		Player.game.menuPos = 3;
		Player.press(Player.FIRE);
		assertEquals(4, Player.game.screen);
		Player.press(Player.RIGHT_SOFT);
		assertEquals(1, Player.game.screen);
	}
}
