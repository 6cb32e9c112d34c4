/*
 * Moves a frozen game to 8 short of levelEnd and runs it until the boss flag is set and slot 6 is
 * active, then shoots slot 0. The first hit must drop all six slots 0 to 5 to health 3 in the hit
 * state together. A hit with all of them at 1 must end the level with a bonus of 100, 200, 300 or
 * 400, lvl 1, levelEnd 5000 and the boss flag cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {
	static GameEngine game;

	/** Puts the player's bullet just short of the boss's head. */
	static void shootHead() {
		game.activate(game.bulletIdx, game.animFire, game.spriteX[0], game.spriteY[0], game.spriteZ[0] - 10, 1.f, 1);
	}

	@Test
	public void theBossComesPastTheLevelEndSharesItsHealthAndItsHeadEndsTheLevel() throws Exception {
		Player.start();
		game = Player.game;
		Player.play();
		game.zpos = game.levelEnd - 8;
		game.spriteZ[game.num] = game.zpos + 40;
		game.startThread();
		Player.await(() -> game.bossSpawned);
		Player.await(() -> game.spriteState[6] == game.stateActive);

		Player.freeze();
		// While frozen, slot 0 must sit exactly on the path point for the current bossAngle.
		assertEquals(game.bossPathX[game.bossAngle], game.spriteX[0]);
		assertEquals(game.bossPathY[game.bossAngle], game.spriteY[0]);
		shootHead();
		game.startThread();
		Player.await(() -> game.health[0] == 3);
		Player.freeze();
		for (int i = 0; i < 6; ++i) {
			assertEquals(3, game.health[i]);
			assertEquals(game.stateHit, game.spriteState[i]);
		}

		game.startThread();
		Player.await(() -> game.spriteState[0] == game.stateActive);
		Player.freeze();
		int score = game.scoreValue;
		for (int i = 0; i < 6; ++i) game.health[i] = 1;
		shootHead();
		game.startThread();
		Player.await(() -> game.lvl == 1 && game.screen == 3);
		int bonus = game.scoreValue - score;
		assertTrue(bonus == 100 || bonus == 200 || bonus == 300 || bonus == 400);
		assertEquals(5000, game.levelEnd);
		assertFalse(game.bossSpawned);
	}
}
