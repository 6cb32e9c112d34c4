/*
 * RIGHT_SOFT on the main menu must open screen 256, and a second RIGHT_SOFT must close it. From
 * row 5, the left soft key must end the MIDlet only after saving, so a Preferences opened afresh
 * on NameDB reads both records back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void confirmingSavesTheRecordsAndEndsTheMidlet() throws Exception {
		Player.start();
		GameEngine game = Player.game;
		Player.press(Player.RIGHT_SOFT);
		assertEquals(256, game.screen);
		Player.press(Player.RIGHT_SOFT);
		assertEquals(1, game.screen);

		Player.midlet.mPref.put(Data.lang[1][1], "321");
		Player.midlet.mPref.put(Data.lang[1][2], "4");
		game.menuPos = 5;
		Player.press(Player.FIRE);
		assertEquals(256, game.screen);
		game.keyPressed(Player.LEFT_SOFT);
		Player.await(() -> MIDletBridge.getCurrentMIDlet() != Player.midlet);

		Preferences next = new Preferences(Player.midlet.NameDB);
		assertEquals("321", next.get(Data.lang[1][1]));
		assertEquals("4", next.get(Data.lang[1][2]));
	}
}
