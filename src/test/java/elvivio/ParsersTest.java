/*
 * Tests the four mobile-response parsers and RssParser on streams built from strings. header
 * writes the fixed fields, response code, description, time and a chosen item count, in the order
 * each mobile-response parser requires. The cases show how far each parser gets. Items read whole
 * before a break are kept, and a response code or description read before a failure stays set.
 * RssParser's room limits how many items a single parse keeps.
 */
package elvivio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The server's answers and RSS feeds that break off or carry a count that is not a number. */
public class ParsersTest {

	private static DataInputStream stream(String xml) {
		// Encodes the text as UTF-8 bytes, the form in which the parsers read a response.
		return new DataInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String header(String count) {
		return "<?xml version=\"1.0\"?>\n<mobile-response>\n<responsecode>1</responsecode><desc>OK</desc>"
				+ "<dtm>2026-12-17 10:00:00</dtm><itemcount>" + count + "</itemcount>\n";
	}

	@Test
	public void mobileResponseKeepsTheServicesReadBeforeABreakOrABadCount() {
		MobileResponse services = new MobileResponse();
		// The second service's program count is not a number, so parsing stops there. News is
		// kept, and Horoscope, which comes after it, is lost.
		services.parse(stream(header("3") + "<item><service-name>News</service-name><program-count>2</program-count></item>"
				+ "<item><service-name>Jokes</service-name><program-count>many</program-count></item>"
				+ "<item><service-name>Horoscope</service-name><program-count>1</program-count></item></mobile-response>"));
		assertEquals("1", services.getResponseCode());
		assertEquals(1, services.getItemCount());
		assertEquals("News", services.getItem(0).getServiceName());
		assertEquals(2, services.getItem(0).getProgramCount());

		services = new MobileResponse();
		// The stream ends inside the second item's tag, so only the complete first service
		// remains.
		services.parse(stream(header("2") + "<item><service-name>News</service-name><program-count>2</program-count></item><item><serv"));
		assertEquals(1, services.getItemCount());

		services = new MobileResponse();
		// A header count that is not a number fails before any item is read. The description read
		// earlier stays set, but no services are stored.
		services.parse(stream(header("two") + "<item><service-name>News</service-name><program-count>2</program-count></item>"));
		assertEquals("OK", services.getDescription());
		assertEquals(0, services.getItemCount());
	}

	@Test
	public void categoryParserDropsTheCategoryWithABadCountAndThoseAfterIt() {
		CategoryParser categories = new CategoryParser();
		// The bad count "?" stops the parse at Ringtones, so only Wallpapers is stored and Games
		// is never reached.
		categories.parse(stream(header("3") + "<item><code>WP</code><name>Wallpapers</name><contentcount>2</contentcount></item>"
				+ "<item><code>RT</code><name>Ringtones</name><contentcount>?</contentcount></item>"
				+ "<item><code>GM</code><name>Games</name><contentcount>5</contentcount></item></mobile-response>"));
		assertEquals(1, categories.getCount());
		assertEquals("WP", categories.getCategory(0).getCode());
		assertEquals(2, categories.getCategory(0).getContentCount());

		categories = new CategoryParser();
		// A break inside the second category leaves the first one stored and the response code as
		// read.
		categories.parse(stream(header("2") + "<item><code>WP</code><name>Wallpapers</name><contentcount>2</contentcount></item><item><co"));
		assertEquals("1", categories.getResponseCode());
		assertEquals(1, categories.getCount());
	}

	@Test
	public void contentParserReadsEveryFieldOfAProgramAndStopsAtABreakOrABadCount() {
		String program = "<item><prog-id>1</prog-id><prog-name>Morning</prog-name><prog-key>NEWS ON</prog-key>"
				+ "<prog-opr>TSEL</prog-opr><prog-desc>Top stories</prog-desc><prog-sdc>9123</prog-sdc><prog-type>daily</prog-type></item>";
		ContentParser programs = new ContentParser();
		// Every field of the first program comes through; the second program breaks off inside its
		// name.
		programs.parse(stream(header("2") + program + "<item><prog-id>2</prog-id><prog-name>Sp"));
		assertEquals(1, programs.getCount());
		ContactInfo morning = programs.getProgram(0);
		assertEquals(Arrays.asList("Morning", "NEWS ON", "TSEL", "Top stories", "9123", "daily"), Arrays.asList(morning.getName(),
				morning.getKeyword(), morning.getOperator(), morning.getDescription(), morning.getShortNumber(), morning.getType()));

		programs = new ContentParser();
		// An empty item count fails as a number before the first program, so the count is 0 while
		// the response code is already "1".
		programs.parse(stream(header("") + program + "</mobile-response>"));
		assertEquals("1", programs.getResponseCode());
		assertEquals(0, programs.getCount());
	}

	@Test
	public void itemListParserKeepsTheItemsReadBeforeABreakOrABadCount() {
		String item = "<item><code>WP01</code><name>Sunset</name><price>2000</price><preview>http://h/s.png</preview></item>";
		ItemListParser items = new ItemListParser();
		// In ItemListParser, the first item passes every require and is stored. The second throws
		// inside its name tag, and the catch keeps the one item already added.
		items.parse(stream(header("2") + item + "<item><code>WP02</code><na"));
		assertEquals(1, items.getItemCount());
		assertEquals("http://h/s.png", items.getItem(0).getPreview());

		items = new ItemListParser();
		// "x" fails Integer.parseInt before the item loop, so code stays "1", read just before,
		// and no item is stored.
		items.parse(stream(header("x") + item + "</mobile-response>"));
		assertEquals("1", items.getResponseCode());
		assertEquals(0, items.getItemCount());
	}

	@Test
	public void rssParserKeepsTheItemsReadBeforeABreakAndFindsNoneInAFeedWithout() {
		// The feed breaks off inside the second item's title, so only the first item is kept, with
		// all four of its fields.
		RssParser feed = new RssParser(10, "");
		feed.parse(stream("<rss><channel>\n<title>Local</title>\n<item>\n<title>One</title>\n<description>Text</description>\n"
				+ "<pubDate>Mon</pubDate>\n<link>http://h/1</link>\n</item>\n<item>\n<title>Tw"));
		assertEquals(1, feed.getItemCount());
		FeedInfo one = feed.getChannel().getItems()[0];
		assertEquals(Arrays.asList("One", "Text", "Mon", "http://h/1"),
				Arrays.asList(one.getTitle(), one.getDescription(), one.getPubDate(), one.getLink()));

		feed = new RssParser(10, "");
		// A channel with no item gives a count of 0, the case UpdateScreen reports as a feed
		// without items.
		feed.parse(stream("<rss><channel>\n<title>Empty</title>\n</channel></rss>"));
		assertEquals(0, feed.getItemCount());
	}

	/**
	 * The timeout turns a parse that fails to stop once its room of 2 is full into a failure
	 * instead of a hang.
	 */
	@Test(timeout = 10000)
	public void rssParserStopsOnceItsRoomIsFullAndFillsItAgainOnTheNextParse() {
		RssParser feed = new RssParser(2, "");
		feed.parse(stream("<rss><channel>\n<item><title>One</title></item>\n<item><title>Two</title></item>\n"
				+ "<item><title>Three</title></item>\n</channel></rss>"));
		assertEquals(2, feed.getItemCount());
		assertEquals("Two", feed.getChannel().getItems()[1].getTitle());

		// A second parse on the same parser starts over: the count is 1 and index 0 holds Four,
		// not One.
		feed.parse(stream("<rss><channel>\n<item><title>Four</title></item>\n</channel></rss>"));
		assertEquals(1, feed.getItemCount());
		assertEquals("Four", feed.getChannel().getItems()[0].getTitle());

		// A parser built with no arguments keeps no items, so even a one-item feed counts 0.
		feed = new RssParser();
		feed.parse(stream("<rss><channel>\n<item><title>One</title></item>\n</channel></rss>"));
		assertEquals(0, feed.getItemCount());
	}
}
