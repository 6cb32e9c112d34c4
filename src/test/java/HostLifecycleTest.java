import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class HostLifecycleTest {
	@Test
	public void pauseStopsTheLoopResumeStartsOneAndDestroySaves() throws Exception {
		Player.start();
		MIDletAccess host = MIDletBridge.getMIDletAccess(Player.midlet);
		host.pauseApp();
		Player.await(() -> Player.loops() == 0);
		host.startApp();
		Player.await(() -> Player.game.screen == 1);
		Thread.sleep(200);
		assertEquals(1, Player.loops());

		Player.midlet.mPref.put(Data.lang[1][1], "700");
		host.destroyApp(true);
		assertEquals("700", new Preferences(Player.midlet.NameDB).get(Data.lang[1][1]));
	}
}
