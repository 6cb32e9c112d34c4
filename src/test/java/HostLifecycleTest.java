/*
 * Calls the host's pause, start and destroy hooks directly. Pause must leave no GameEngine.run
 * thread, start must leave exactly one with the record kept in memory, and destroy must write that
 * record to NameDB.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class HostLifecycleTest {
	@Test
	public void pauseStopsTheLoopResumeStartsOneKeepingTheRecordsAndDestroySaves() throws Exception {
		Player.start();
		MIDletAccess host = MIDletBridge.getMIDletAccess(Player.midlet);
		Player.midlet.mPref.put(Data.lang[1][1], "700");
		host.pauseApp();
		Player.await(() -> Player.loops() == 0);
		host.startApp();
		Player.await(() -> Player.game.screen == 1);
		// The pause gives a second loop time to show up in the count.
		Thread.sleep(200);
		assertEquals(1, Player.loops());
		assertEquals("700", Player.midlet.mPref.get(Data.lang[1][1]));

		host.destroyApp(true);
		assertEquals("700", new Preferences(Player.midlet.NameDB).get(Data.lang[1][1]));
	}
}
