/*
 * An enemy 20 ahead rams a player left with 1 health, and the game must pass through screens 5 and
 * 1. Score 40 must be stored under lang[1][1], while the stored 5 under lang[1][2] must be kept
 * over lvl 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {
	@Test
	public void aBetterRecordReplacesTheStoredOneAndTheRollEndsOnTheMainMenu() throws Exception {
		Player.start();
		GameEngine game = Player.game;
		Preferences records = Player.midlet.mPref;
		records.put(Data.lang[1][2], "5");
		Player.play();
		game.health[game.num] = 1;
		game.scoreValue = 40;
		game.score = "000040";
		game.lvl = 2;
		Player.enemyAhead(0, 20);
		game.startThread();
		Player.await(() -> game.spriteState[game.num] == game.stateDying);
		Player.await(() -> game.screen == 5);
		Player.await(() -> game.screen == 1);
		assertEquals("40", records.get(Data.lang[1][1]));
		assertEquals("5", records.get(Data.lang[1][2]));
	}
}
