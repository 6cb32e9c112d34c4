/*
 * While LEFT_SOFT is held, screen 128 (opened from row 2) must reset both records to "0", both in
 * memory and in the record store, as a Preferences reopened on NameDB shows. RIGHT_SOFT must then
 * return to screen 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {
	@Test
	public void leftSoftKeyResetsAndSavesTheRecords() throws Exception {
		Player.start();
		GameEngine game = Player.game;
		Preferences records = Player.midlet.mPref;
		records.put(Data.lang[1][1], "700");
		records.put(Data.lang[1][2], "3");
		game.menuPos = 2;
		Player.press(Player.FIRE);
		assertEquals(128, game.screen);
		Player.hold(Player.LEFT_SOFT, () -> "0".equals(records.get(Data.lang[1][1])));
		assertEquals("0", records.get(Data.lang[1][2]));
		Preferences stored = new Preferences(Player.midlet.NameDB);
		assertEquals("0", stored.get(Data.lang[1][1]));
		assertEquals("0", stored.get(Data.lang[1][2]));
		Player.press(Player.RIGHT_SOFT);
		assertEquals(1, game.screen);
	}
}
