/*
 * Tests the Headline News list against the RSS_DB record store. It covers seeding an empty store,
 * and the Add New form with its empty-field, cancel and failed-save cases. It also covers Delete,
 * and a Refresh that lists a feed's items and opens one in full. storedTitles decodes every record
 * through Channel, so the tests compare the list with what is really stored. Each call to refresh
 * adds one more feed to the store.
 */
package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Headline News: the feed list in RSS_DB, Add New..., Delete, and reading a feed. */
public class FeedsTest {

	private static List<String> storedTitles() throws Exception {
		List<String> titles = new Vector<String>();
		// Records are read in the order of the store's ids; the seeding test expects the same
		// order on screen.
		for (int id : Screens.rssDb.getRecordIds()) {
			titles.add(new Channel(VectorSerializer.deserialize(Screens.rssDb.getRecord(id))).getTitle());
		}
		return titles;
	}

	/** Fills in and sends the form of Add New... from the feed list shown. */
	private static void addFeed(String title, String address) throws Exception {
		Phone.option("Add New...");
		AddFeedForm form = Phone.shown(AddFeedForm.class);
		((TextField) form.get(0)).setString(title);
		((TextField) form.get(1)).setString(address);
		Phone.command("Ok");
	}

	/** Adds the feed, opens it and chooses Refresh. */
	private static UpdateScreen refresh(String title, String address) throws Exception {
		Phone.open("Headline News");
		addFeed(title, address);
		Phone.screen("Headline News");
		// Fire opens the selected feed, which is the one just added, since saving a feed selects
		// it.
		Phone.press(Phone.FIRE);
		UpdateScreen feed = Phone.shown(UpdateScreen.class);
		Phone.option("Refresh");
		return feed;
	}

	@Test
	public void anEmptyStoreGetsTheThreeDefaultFeedsAndLaterVisitsListWhatItHolds() throws Exception {
		Phone.emptyStore("RSS_DB");
		MenuCanvas list = Phone.open("Headline News");
		List<String> titles = Phone.titles(list);
		// Seeding order is not fixed, so the three titles are compared after sorting.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Detik", "Whatzup", "Yahoo"), titles);
		assertEquals(titles.size(), Screens.rssDb.getRecordCount());

		// Deleting one seeded record directly shows that a later visit lists the store as it
		// stands, two feeds, rather than seeding again.
		Screens.rssDb.deleteRecord(Screens.rssDb.getRecordIds()[0]);
		list = Phone.open("Headline News");
		assertEquals(storedTitles(), Phone.titles(list));
		assertEquals(2, Phone.titles(list).size());
	}

	@Test
	public void addNewKeepsTheFormOnAnEmptyFieldStoresAndListsTheFeedOnOkAndCancelStoresNothing() throws Exception {
		MenuCanvas list = Phone.open("Headline News");
		int count = Screens.rssDb.getRecordCount();
		// A title of one space counts as empty, so the form stays open and the store count does
		// not change.
		addFeed(" ", Phone.base + "/feed.xml");
		assertEquals("Incomplete: Please fill all field...!", Phone.alert());
		AddFeedForm form = Phone.shown(AddFeedForm.class);
		assertEquals(count, Screens.rssDb.getRecordCount());

		((TextField) form.get(0)).setString("Local");
		Phone.command("Ok");
		assertSame(list, Phone.screen("Headline News"));
		assertEquals("Local", ((ItemList) list).getSelectedItem().getTitle());
		assertEquals(count + 1, Screens.rssDb.getRecordCount());
		assertTrue(storedTitles().contains("Local"));

		Phone.option("Add New...");
		Phone.shown(AddFeedForm.class);
		Phone.command("Cancel");
		Phone.screen("Headline News");
		assertEquals(count + 1, Screens.rssDb.getRecordCount());

		// With the store closed, the save throws. The warning carries the exception's class name,
		// the form stays shown and the list gains nothing.
		Screens.rssDb.close();
		addFeed("Lost", Phone.base + "/feed.xml");
		assertTrue(Phone.alert().startsWith("Warning: Feed not saved...! javax.microedition.rms.RecordStoreNotOpenException"));
		Phone.shown(AddFeedForm.class);
		assertFalse(Phone.titles(list).contains("Lost"));
	}

	@Test
	public void deleteRemovesTheSelectedFeedFromTheStoreAndTheListAndSelectsTheOneAbove() throws Exception {
		final ItemList list = (ItemList) Phone.open("Headline News");
		addFeed("Gone", Phone.base + "/feed.xml");
		Phone.screen("Headline News");
		Phone.option("Delete");
		// Delete may finish after the option returns, so the test polls until the list neither
		// holds nor selects the removed feed. Failures inside the check are rethrown as
		// AssertionError with their cause.
		Phone.waitUntil(() -> {
			try {
				return !Phone.titles(list).contains("Gone") && !list.getSelectedItem().getTitle().equals("Gone");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertFalse(storedTitles().contains("Gone"));
		assertEquals(storedTitles().size(), Phone.titles(list).size());
		// The selection lands on the new last index, the item that sat above the removed feed.
		assertEquals(list.getItemCount() - 1, list.getSelectedIndex());
		assertEquals(Phone.titles(list).get(list.getItemCount() - 1), list.getSelectedItem().getTitle());
	}

	@Test
	public void refreshListsTheFeedsItemsAndSelectingOneShowsItWhole() throws Exception {
		final UpdateScreen feed = refresh("Local", Phone.base + "/feed.xml");
		// The served feed has three items. Only the first description carries an image, so only
		// item 0 gets an icon, and the channel's image becomes the header.
		Phone.loaded(feed, () -> feed.getItemCount() == 3);
		assertEquals(Arrays.asList("River festival opens \nBoats and music along the river all weekend.",
				"New bus line \nThe 12 now runs every ten minutes.", "Library hours \nOpen until nine on weekdays."),
				Phone.titles(feed));
		Vector<?> items = (Vector<?>) Phone.field(feed, "items");
		assertNotNull(((Widget) items.elementAt(0)).icon);
		assertNull(((Widget) items.elementAt(1)).icon);
		assertNotNull(feed.header);

		// The last item is the one selected. Fire shows it in a BackScreen as title, date,
		// tag-free description and link, and the second soft key returns to the feed.
		Phone.press(Phone.FIRE);
		BackScreen whole = Phone.shown(BackScreen.class);
		assertEquals(Arrays.asList("Library hours", "Wed, 16 Dec 2026 10:15:00 GMT", "Open until nine on weekdays.",
				Phone.base + "/news/3"), Phone.field(whole, "lines"));
		Phone.press(Phone.SOFT2);
		Phone.shown(UpdateScreen.class);
	}

	@Test
	public void refreshWarnsOfAnUnreachableAddressAndOfAFeedWithoutItems() throws Exception {
		// Port 1 on the local host refuses the connection. That is not a
		// ConnectionNotFoundException, so it is reported as a parser failure. An image address
		// parses to no items.
		refresh("Down", "http://127.0.0.1:1/feed.xml");
		assertEquals("Warning: XML Parser failed...! java.net.ConnectException [Connection refused]", Phone.alert());
		refresh("Picture", Phone.base + "/images/news.png");
		assertEquals("Warning: No items in RSS feed!", Phone.alert());
	}
}
