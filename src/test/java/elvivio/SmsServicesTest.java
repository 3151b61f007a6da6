package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** SMS Services: the services, their programs, Info and Join. */
public class SmsServicesTest {

	/**
	 * Waits for exactly 2 items, the number of services the assertions below expect.
	 */
	private static MenuCanvas reload() throws Exception {
		return Phone.reload("SMS Services", "SMS_DB", 2);
	}

	@Test
	public void reloadReplacesTheServicesAndTheStoreSoTheNextVisitListsThem() throws Exception {
		assertEquals(Arrays.asList("News(2)", "Horoscope(1)"), Phone.titles(reload()));
		// The reload has also written one record per service to the store.
		assertEquals(2, Screens.smsDb.getRecordCount());
		// The second visit lists the services from the store, so they are sorted before comparing,
		// which keeps the check independent of record order.
		List<String> listed = Phone.titles(Phone.open("SMS Services"));
		Collections.sort(listed);
		assertEquals(Arrays.asList("Horoscope(1)", "News(2)"), listed);
	}

	@Test
	public void refreshListsTheProgramsInfoShowsOneAndJoinOrSelectSendsItsKeyword() throws Exception {
		reload();
		// UP then FIRE opens the News service, whose two programs are checked below.
		Phone.press(Phone.UP, Phone.FIRE);
		final CategoryScreen news = Phone.shown(CategoryScreen.class);
		Phone.option("Refresh");
		Phone.loaded(news, () -> news.getItemCount() == 2);
		// The screen builds each title with a trailing space and newline.
		assertEquals(Arrays.asList("Morning Headlines \n", "Sport Flash \n"), Phone.titles(news));

		// Info describes the selected program, which is Sport Flash after the refresh.
		Phone.option("Info");
		BackScreen info = Phone.shown(BackScreen.class);
		assertEquals(Arrays.asList("Program : Sport Flash", "Keyword : SPORT ON", "Short Number : 9123",
				"Category : instant", "Operator : ISAT", "Description : Scores as they happen"),
				Phone.field(info, "lines"));
		Phone.press(Phone.SOFT2);
		Phone.shown(CategoryScreen.class);

		// Join asks for confirmation with an Ok command and then sends the keyword to the
		// program's short number.
		Phone.option("Join");
		Phone.command("Ok");
		assertEquals("Info: Your request [SPORT ON] successfuly sent...", Phone.alert());
		assertTrue(Phone.printed().contains("SMS to 9123 : SPORT ON\n"));
		// Selecting Morning Headlines sends its keyword in the same way, through the same Ok
		// confirmation.
		Phone.press(Phone.UP, Phone.FIRE);
		Phone.command("Ok");
		assertEquals("Info: Your request [NEWS ON] successfuly sent...", Phone.alert());
		assertTrue(Phone.printed().contains("SMS to 9123 : NEWS ON\n"));
	}

	@Test
	public void theMenuStaysShutWhileARefreshRuns() throws Exception {
		reload();
		Phone.press(Phone.UP, Phone.FIRE);
		final CategoryScreen news = Phone.shown(CategoryScreen.class);
		// The server withholds this one-program answer until after the Menu key press, so that key
		// is pressed while the load is still running.
		assertFalse(Phone.menuOpensDuringRefresh(news, "<mobile-response><responsecode>1</responsecode><desc>OK</desc><dtm>-</dtm>"
				+ "<itemcount>1</itemcount><item><prog-id>1</prog-id><prog-name>Morning Headlines</prog-name>"
				+ "<prog-key>NEWS ON</prog-key><prog-opr>TSEL</prog-opr><prog-desc>-</prog-desc><prog-sdc>9123</prog-sdc>"
				+ "<prog-type>daily</prog-type></item></mobile-response>", () -> news.getItemCount() == 1));
		// Once the load has finished, the same key opens the menu.
		Phone.press(Phone.SOFT1);
		assertTrue(news.isMenuOpen());
	}

	@Test
	public void twoMessagesSentAtOnceEachReachTheirOwnNumber() throws Exception {
		// Both sends are started without waiting, so their outputs must not mix up numbers and
		// texts.
		SmsSender sender = new SmsSender(Phone.midlet);
		sender.send("9001", "FIRST");
		sender.send("9002", "SECOND");
		Phone.waitUntil(() -> Phone.printed().contains("SMS to 9001 : FIRST\n") && Phone.printed().contains("SMS to 9002 : SECOND\n"));
		// Each sender shows its confirmation last: none is left to replace the screen of a later test.
		Phone.waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals(SmsSender.class.getName())));
	}

	@Test
	public void refreshWarnsOfEachServerFailureAndKeepsTheProgramsShown() throws Exception {
		// A record in the store's format, name then program count, for a service the stub server
		// does not know.
		Vector<Object> stale = new Vector<Object>();
		stale.addElement("Lottery");
		stale.addElement(new Integer(0));
		Phone.emptyStore("SMS_DB").addRecord(VectorSerializer.serialize(stale));
		Phone.open("SMS Services");
		Phone.press(Phone.FIRE);
		CategoryScreen lottery = Phone.shown(CategoryScreen.class);
		Phone.option("Refresh");
		assertEquals("Warning: Message from server : Unknown service Lottery", Phone.alert());
		// The loader has already shown its warning, so only the cleared popup is awaited.
		Phone.loaded(lottery, () -> true);

		// The body stops partway through the second item; the refresh keeps the first item and
		// shows no warning, which null marks below.
		Phone.serve("/cut", "<mobile-response><responsecode>1</responsecode><desc>OK</desc><dtm>-</dtm>"
				+ "<itemcount>2</itemcount><item><prog-id>7</prog-id><prog-name>Quiz Night</prog-name>"
				+ "<prog-key>QUIZ</prog-key><prog-opr>XL</prog-opr><prog-desc>-</prog-desc><prog-sdc>9789</prog-sdc>"
				+ "<prog-type>weekly</prog-type></item><item><prog-id>8</prog-id><prog-na");
		// An empty body is sent with length -1, meaning no content length.
		Phone.serve("/empty", "");
		String[][] failures = {
				{"/cut?", null},
				{"/missing?", "Reload failed. Server response 404..."},
				{"/empty?", "Reload failed. Size unknown..."},
				{"http://127.0.0.1:1/?", "XML Parser failed...! java.net.ConnectException [Connection refused]"}};
		String url = Screens.serverUrl;
		try {
			for (String[] failure : failures) {
				// Relative paths go to the stub server; the last entry is a port where no server
				// listens.
				Screens.serverUrl = failure[0].startsWith("/") ? Phone.base + failure[0] : failure[0];
				Phone.option("Refresh");
				if (failure[1] != null) {
					assertEquals("Warning: " + failure[1], Phone.alert());
				}
				// After each failure the list still shows the one program loaded from /cut.
				Phone.loaded(lottery, () -> lottery.getItemCount() == 1);
				assertEquals(Arrays.asList("Quiz Night \n"), Phone.titles(lottery));
			}
		} finally {
			// Later tests in this JVM expect the stub server's URL.
			Screens.serverUrl = url;
		}
	}
}
