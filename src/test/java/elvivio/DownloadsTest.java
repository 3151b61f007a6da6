/*
 * Drives the Downloads screens through Phone. The tests cover reloading the categories into
 * CAT_DB, and keeping them when the server answers with a code other than 1. They also check that
 * the options menu stays shut during a content refresh, and that the listed items with previews
 * can be ordered by SMS.
 */
package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Downloads: the content categories, their items, and ordering one by SMS. */
public class DownloadsTest {
	private static final List<String> CATEGORIES = Arrays.asList("Wallpapers(2)", "Ringtones(4)");

	private static MenuCanvas reload() throws Exception {
		return Phone.reload("Downloads", "CAT_DB", CATEGORIES.size());
	}

	@Test
	public void reloadReplacesTheCategoriesAndTheStoreSoTheNextVisitListsThem() throws Exception {
		assertEquals(CATEGORIES, Phone.titles(reload()));
		assertEquals(CATEGORIES.size(), Screens.catDb.getRecordCount());
		List<String> listed = Phone.titles(Phone.open("Downloads"));
		// The store may hand the categories back in another order, so the later visit is compared
		// after sorting.
		Collections.sort(listed);
		assertEquals(Arrays.asList("Ringtones(4)", "Wallpapers(2)"), listed);
	}

	@Test
	public void aServerAnswerOtherThanOneWarnsAndKeepsTheCategories() throws Exception {
		MenuCanvas list = reload();
		Phone.serve("/closed", "<mobile-response><responsecode>0</responsecode><desc>Closed for the night</desc>"
				+ "<dtm>-</dtm><itemcount>0</itemcount></mobile-response>");
		String url = Screens.serverUrl;
		// The server address is pointed at a canned answer with response code 0. It is restored in
		// finally so later tests reach the normal server even if the assertion fails.
		Screens.serverUrl = Phone.base + "/closed?";
		try {
			Phone.option("Reload");
			assertEquals("Warning: Message from server : Closed for the night", Phone.alert());
		} finally {
			Screens.serverUrl = url;
		}
		assertEquals(CATEGORIES, Phone.titles(list));
		assertEquals(CATEGORIES.size(), Screens.catDb.getRecordCount());
	}

	@Test
	public void theMenuStaysShutWhileARefreshRuns() throws Exception {
		reload();
		Phone.press(Phone.UP, Phone.FIRE);
		final RichContentScreen wallpapers = Phone.shown(RichContentScreen.class);
		// The refresh is fed a one-item answer, and the check is that the menu could not be opened
		// before the item count reached 1.
		assertFalse(Phone.menuOpensDuringRefresh(wallpapers, "<mobile-response><responsecode>1</responsecode><desc>OK</desc>"
				+ "<dtm>-</dtm><itemcount>1</itemcount><item><code>WP01</code><name>Sunset</name><price>2000</price><preview>"
				+ Phone.base + "/images/sunset.png</preview></item></mobile-response>", () -> wallpapers.getItemCount() == 1));
		// Once the refresh is over, the first soft key opens the menu again.
		Phone.press(Phone.SOFT1);
		assertTrue(wallpapers.isMenuOpen());
	}

	@Test
	public void refreshListsTheItemsWithPreviewsAndDownloadOrdersTheSelectedOneBySms() throws Exception {
		reload();
		Phone.press(Phone.UP, Phone.FIRE);
		final RichContentScreen wallpapers = Phone.shown(RichContentScreen.class);
		Phone.option("Refresh");
		Phone.loaded(wallpapers, () -> wallpapers.getItemCount() == 2);
		// One title carries the code, name, price and SMS instruction, with the line breaks and
		// spelling exactly as shown.
		assertEquals("Code : WP01 Name : Sunset \nPrice : Rp 2000 \nType sms [RC WP01] for download manualy. ",
				Phone.titles(wallpapers).get(0));
		Image preview = ((Widget) ((Vector<?>) Phone.field(wallpapers, "items")).elementAt(0)).icon;
		int[] pixel = new int[1];
		// Reads one pixel of the preview at (25, 30), with alpha masked off, to confirm the remote
		// image was loaded.
		preview.getRGB(pixel, 0, 1, 25, 30, 1, 1);
		assertEquals(0xff9933, pixel[0] & 0xffffff);

		Phone.press(Phone.UP, Phone.FIRE);
		// Cancel on the order prompt returns to the list without sending anything. Fire followed
		// by Download then sends "RC WP01" to 5555 and shows the success notice.
		Phone.command("Cancel");
		Phone.shown(RichContentScreen.class);
		assertFalse(Phone.printed().contains("SMS to"));
		Phone.press(Phone.FIRE);
		Phone.command("Download");
		assertEquals("Info: Your request [RC WP01] successfuly sent...", Phone.alert());
		assertTrue(Phone.printed().contains("SMS to 5555 : RC WP01\n"));
	}
}
