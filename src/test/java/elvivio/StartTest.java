package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startShowsHomeThenMainMenuAndExitEndsTheMidletAndClosesItsStores() throws Exception {
		Phone.shown(HomeCanvas.class);
		Phone.press(Phone.FIRE);
		MenuCanvas menu = Phone.screen(UiHelper.getPlatformName());
		assertEquals(Arrays.asList("Headline News", "Downloads", "SMS Services", "About"), Phone.titles(menu));
		Phone.option("Open");
		Phone.screen("Headline News");
		assertEquals(3, Screens.rssDb.getRecordCount());

		Phone.press(Phone.SOFT2);
		menu = Phone.screen(UiHelper.getPlatformName());
		Phone.press(Phone.SOFT1, Phone.DOWN);
		assertTrue(menu.isMenuOpen());
		assertEquals(Arrays.asList("Open", "Exit"), Phone.options(menu));
		// Exit ends the MIDlet, and with it the display that Phone.press waits on.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
		Phone.waitUntil(() -> MIDletBridge.getMIDletContext(Phone.midlet) == null);
		// destroyApp has closed the store, which so counts no records.
		Phone.waitUntil(() -> Screens.rssDb.getRecordCount() == 0);
	}
}
