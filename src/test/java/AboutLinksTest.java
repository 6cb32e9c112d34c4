/*
 * Checks the link list reached from main-menu row 4. FIRE and then LEFT_SOFT must lead to screens
 * 7 and 6, and the cursor must move as asserted. SELECT must hand the chosen Data.url entry to the
 * host, and a host whose platformRequest throws must put up an ERROR alert carrying that
 * exception's message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;

public class AboutLinksTest {
	@Test
	public void selectAsksTheHostToOpenTheChosenLinkAndAFailureShowsTheAlert() throws Exception {
		Player.start();
		GameEngine game = Player.game;
		List<String> asked = new Vector<>();
		Message.addListener((level, title, text, throwable) -> asked.add(text));
		game.menuPos = 4;
		Player.press(Player.FIRE);
		assertEquals(7, game.screen);
		Player.press(Player.LEFT_SOFT);
		assertEquals(6, game.screen);
		Player.press(Player.UP);
		assertEquals(2, game.linkSel);
		Player.press(Player.DOWN);
		Player.press(Player.DOWN);
		// From 2, two DOWN presses must end on 1, as a cursor wrapping over three entries (2, 0,
		// 1) would.
		assertEquals(1, game.linkSel);
		Player.press(Player.SELECT);
		Player.await(() -> !asked.isEmpty());
		assertTrue(asked.get(0).endsWith(Data.url[1]));
		Player.press(Player.RIGHT_SOFT);
		assertEquals(7, game.screen);

		MicroEmulator host = MIDletBridge.getMicroEmulator();
		// Every host call except platformRequest is passed on to the original host, so only
		// opening a link fails.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) throw new IllegalStateException("no browser");
					return method.invoke(host, args);
				}));
		Player.press(Player.LEFT_SOFT);
		Player.press(Player.FIRE);
		Player.await(() -> Player.midlet.mainDisplay.getCurrent() == Player.midlet.mainAlert);
		assertEquals(AlertType.ERROR, Player.midlet.mainAlert.getType());
		assertEquals("no browser", Player.midlet.mainAlert.getString());
	}
}
