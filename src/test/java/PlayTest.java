/*
 * Shares one running game among its tests. startPlay clears every slot and starts the loop, and
 * each test freezes it, sets state by hand, restarts it and polls. Every test leaves the loop
 * started for the next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	static GameEngine game;

	@BeforeClass
	public static void startPlay() throws Exception {
		Player.start();
		game = Player.game;
		Player.play();
		game.startThread();
	}

	@Test
	public void thePlayerMovesWithinItsLimitsAndAKillScores50() throws Exception {
		int p = game.num;
		assertEquals(3, game.screen);
		Player.hold(Player.LEFT, () -> game.spriteX[p] == 20);
		Player.hold(Player.RIGHT, () -> game.spriteX[p] == -20);
		Player.hold(Player.UP, () -> game.spriteY[p] == 30);
		Player.hold(Player.DOWN, () -> game.spriteY[p] == 8);
		// Frames keep running, yet x and y stay at -20 and 8, so those are hard limits.
		Thread.sleep(100);
		assertEquals(-20, game.spriteX[p]);
		assertEquals(8, game.spriteY[p]);

		Player.freeze();
		game.scoreValue = 0;
		// One kill of slot 0, waiting 60 ahead on the player's line, must add exactly 50, shown as
		// six zero-padded digits.
		Player.enemyAhead(0, 60);
		game.startThread();
		Player.hold(Player.FIRE, () -> game.scoreValue == 50);
		assertEquals("000050", game.score);
	}

	@Test
	public void aRamCostsHealthAndPointsAndEnemiesAreRecycled() throws Exception {
		Player.freeze();
		int health = game.health[game.num];
		game.scoreValue = 100;
		Player.enemyAhead(1, 20);
		// Slot 4 starts 99 behind zpos and must come back more than 500 ahead while still active.
		game.activate(4, game.animEnemy, 29, 10, game.zpos - 99, 1.f, 1);
		game.startThread();
		Player.await(() -> game.health[game.num] == health - 1);
		Player.freeze();
		// One ram costs 1 health and 25 points, taking 100 to 75.
		assertEquals(75, game.scoreValue);
		game.startThread();
		Player.await(() -> game.spriteZ[4] > game.zpos + 500);
		assertEquals(game.stateActive, game.spriteState[4]);
	}

	@Test
	public void slot2ShootsAtThePlayer() throws Exception {
		Player.freeze();
		int health = game.health[game.num];
		game.scoreValue = 40;
		game.zpos = game.levelEnd / 2 + 100;
		game.spriteZ[game.num] = game.zpos + 40;
		game.activate(2, game.animEnemy, 29, 10, game.zpos + 400, 1.f, 1);
		game.startThread();
		Player.await(() -> game.spriteState[6] == game.stateActive);
		assertTrue(game.dxStep[0] < 0);
		Player.await(() -> game.health[game.num] == health - 1);
		// Being shot, unlike a ram, leaves the score at 40.
		assertEquals(40, game.scoreValue);
	}

	@Test
	public void everyBonusOf1500PointsGivesAHealthPointUpTo10() throws Exception {
		Player.freeze();
		int p = game.num;
		game.scoreValue = 1450;
		game.nextLifeScore = 1500;
		game.health[p] = 5;
		// 1450 + 50 only reaches 1500 and gives nothing. The next 50 passes it, adds one health
		// and moves the threshold on to 3000.
		game.increaseScore(50);
		assertEquals(5, game.health[p]);
		game.increaseScore(50);
		assertEquals(6, game.health[p]);
		assertEquals(3000, game.nextLifeScore);
		assertEquals("001550", game.score);
		game.health[p] = 10;
		// At 10 health, reaching 3050 passes 3000 yet changes neither health nor the threshold.
		game.increaseScore(1500);
		assertEquals(10, game.health[p]);
		assertEquals(3000, game.nextLifeScore);
		game.scoreValue = 99990;
		game.increaseScore(50);
		assertEquals("100040", game.score);
		game.scoreValue = 0;
		game.increaseScore(5);
		assertEquals("000005", game.score);
		// A cut of 25 from a score of 5 must leave it at 5.
		game.decreaseScores(25);
		assertEquals(5, game.scoreValue);
		game.startThread();
	}

	@Test
	public void hitTestIsABoxAroundActiveSprites() throws Exception {
		Player.freeze();
		int a = game.bulletIdx;
		game.activate(a, game.animFire, 0, 10, 0, 1.f, 1);
		game.activate(0, game.animEnemy, 12, -2, 0, 1.f, 1);
		// With the bullet at x 0, y 10, the target hits at x 12 or -12 and at y 22, but misses at
		// 13 and 23. That is a reach of 12, with the edge included.
		assertTrue(game.hitTest(a, 0, 6, 6, 2, 2));
		game.spriteX[0] = 13;
		assertFalse(game.hitTest(a, 0, 6, 6, 2, 2));
		game.spriteX[0] = -12;
		game.spriteY[0] = 22;
		assertTrue(game.hitTest(a, 0, 6, 6, 2, 2));
		game.spriteY[0] = 23;
		assertFalse(game.hitTest(a, 0, 6, 6, 2, 2));
		game.spriteY[0] = 10;
		game.spriteState[0] = game.stateDying;
		assertFalse(game.hitTest(a, 0, 6, 6, 2, 2));
		game.spriteState[0] = game.stateIdle;
		game.spriteState[a] = game.stateIdle;
		game.startThread();
	}
}
