package elvivio;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stubserver.ContentServer;

/**
 * The phone the tests drive: the content server stand-in on a free port of 127.0.0.1, then
 * Mobicom in headless MicroEmulator pointed at it. Each test class runs in a JVM of its own.
 * What the program prints, the SMS stand-in's reports among it, is kept for printed().
 */
final class Phone {
	static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, FIRE = -5;
	static final HttpServer server;
	static final String base;
	static final MIDlet midlet;
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static {
		try {
			server = ContentServer.start(0, new File("stubs"));
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("mobicom.serverUrl", base + ContentServer.PATH + "?");
			System.setProperty("java.awt.headless", "true");
			System.setOut(new PrintStream(out, true));
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "elvivio.Mobicom"});
			midlet = MIDletBridge.getCurrentMIDlet();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits for a screen of the type to be shown and painted. */
	static <T extends Displayable> T shown(Class<T> type) {
		waitUntil(() -> type.isInstance(current()));
		settle();
		return type.cast(current());
	}

	/** Waits for the display's events before now, repaints among them, to be handled. */
	static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for an alert, dismisses it and returns its title and text. */
	static String alert() {
		Alert alert = shown(Alert.class);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		settle();
		return alert.getTitle() + ": " + alert.getString();
	}

	/** Has the content server answer every request under the path with the body. */
	static void serve(String path, String body) {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/** Answers one request, on a port of its own, with the body once answer is counted down; returns its address. */
	static String serveOnce(final String body, final CountDownLatch answer) throws IOException {
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			try (ServerSocket listening = socket; Socket client = socket.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				while (request.readLine().length() > 0) {
					// the request's head
				}
				answer.await();
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				client.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + bytes.length + "\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				client.getOutputStream().write(bytes);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/**
	 * Chooses Refresh on the screen shown, with a server that answers with the body only after the
	 * Menu key has been pressed, and waits for the load; returns whether that key opened the menu.
	 */
	static boolean menuOpensDuringRefresh(final MenuCanvas screen, String body, BooleanSupplier ran) throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		String url = Screens.serverUrl;
		try {
			Screens.serverUrl = serveOnce(body, answer) + "/?";
			option("Refresh");
			press(SOFT1);
			return screen.isMenuOpen();
		} finally {
			answer.countDown();
			loaded(screen, ran);
			Screens.serverUrl = url;
		}
	}

	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; shown: " + current());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits for the condition that shows the screen's loader to have run, then for the loader to
	 * clear its popup, the last thing it does.
	 */
	static void loaded(final MenuCanvas screen, final BooleanSupplier ran) {
		waitUntil(() -> {
			try {
				return ran.getAsBoolean() && field(screen, "popup") == null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Presses the keys, one after another, on the screen shown. */
	static void press(int... keys) {
		for (int key : keys) {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			settle();
		}
	}

	/** The command of the label on the screen shown, or null. */
	private static Command find(String label) {
		try {
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object command : (Vector<?>) commands.invoke(current())) {
				if (((Command) command).getLabel().equals(label)) {
					return (Command) command;
				}
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a screen with the command of the label, and fires it as its soft key does. */
	static void command(String label) {
		waitUntil(() -> find(label) != null);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(find(label), current());
		settle();
	}

	/** A field of the screen's own class or of a class above it, as the screen holds it. */
	static Object field(Object screen, String name) throws Exception {
		for (Class<?> type = screen.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(screen);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
	}

	/** The titles of the items of a list screen. */
	static List<String> titles(MenuCanvas list) throws Exception {
		List<String> titles = new Vector<String>();
		for (Object item : (Vector<?>) field(list, "items")) {
			titles.add(((Widget) item).getTitle());
		}
		return titles;
	}

	/** Waits for the screen of the title to be shown. */
	static MenuCanvas screen(final String title) {
		waitUntil(() -> current() instanceof MenuCanvas && ((MenuCanvas) current()).title.equals(title));
		return shown(MenuCanvas.class);
	}

	/** Starts the program again (as a resume does), leaves the start screen and opens an entry of the main menu. */
	static MenuCanvas open(String label) throws Exception {
		((Mobicom) midlet).startApp();
		shown(HomeCanvas.class);
		press(FIRE);
		ItemList menu = (ItemList) screen(UiHelper.getPlatformName());
		while (!menu.getSelectedItem().getTitle().equals(label)) {
			press(DOWN);
		}
		press(FIRE);
		return screen(label);
	}

	/** The names of the options that the Menu soft key opens. */
	static List<String> options(MenuCanvas screen) {
		List<String> names = new Vector<String>();
		for (Object option : screen.options) {
			names.add(((NamedValue) option).getName());
		}
		return names;
	}

	/** Opens the options and fires the named one. */
	static void option(String name) {
		MenuCanvas screen = shown(MenuCanvas.class);
		if (!options(screen).contains(name)) {
			throw new AssertionError("no option " + name + " in " + options(screen));
		}
		press(SOFT1);
		while (!((NamedValue) screen.options.elementAt(screen.selectedIndex)).getName().equals(name)) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Empties the record store of the name, as a first start finds it. */
	static RecordStoreHelper emptyStore(String name) {
		RecordStoreHelper store = new RecordStoreHelper(name);
		store.open();
		store.deleteAllRecords();
		return store;
	}

	/** From an empty store, opens the main menu's entry and reloads it until it has loaded count items. */
	static ItemList reload(String label, String store, final int count) throws Exception {
		emptyStore(store);
		final ItemList list = (ItemList) open(label);
		option("Reload");
		loaded(list, () -> list.getItemCount() == count);
		return list;
	}

	static String printed() {
		return out.toString();
	}
}
