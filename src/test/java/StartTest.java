/*
 * After start, the game must be on screen 1, and both records under lang[1][1] and lang[1][2] must
 * read "0".
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void startReachesTheMainMenuWithDefaultRecords() throws Exception {
		Player.start();
		assertEquals(1, Player.game.screen);
		assertEquals("0", Player.midlet.mPref.get(Data.lang[1][1]));
		assertEquals("0", Player.midlet.mPref.get(Data.lang[1][2]));
	}
}
