package elvivio;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Static helpers for images, fonts, wrapped text, soft keys, sound and simple HTML handling. None
 * of them hold state.
 */
public final class UiHelper {

	/**
	 * Loads the image from the application resources.
	 * 
	 */
	public static Image loadImage(String name) {
		// Returns null when the resource cannot be read. The name is resolved from the root of the
		// application resources.
		Image image = null;
		try {
			image = Image.createImage("/" + name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Loads the image from remote resource. Returns <code>broken.png</code> if
	 * an I/O error occurred or the url is not an http url.
	 * 
	 * @param url
	 * @return
	 */
	public static Image loadRemoteImage(String url) {
		Image image = null;

		if (url != null && !url.equals("") && url.startsWith("http://")) {
			ContentConnection connection = null;
			DataInputStream dis = null;
			ByteArrayOutputStream baos = null;
			try {
				connection = (ContentConnection) Connector.open(url);
				dis = connection.openDataInputStream();

				byte[] data = null;

				// A negative length means the server sent no Content-Length, so the body is read
				// byte by byte until end of stream.
				int len = (int) connection.getLength();
				if (len >= 0) {
					// Read exactly Content-Length bytes
					data = readExactly(dis, len);
				} else {
					// Read till the end of stream
					baos = new ByteArrayOutputStream();
					int ch;
					while ((ch = dis.read()) != -1) {
						baos.write(ch);
					}
					data = baos.toByteArray();
					baos.close();
				}
				image = Image.createImage(data, 0, data.length);
			} catch (IOException e) {
				// Only I/O failures fall back to broken.png. If the bytes are not a decodable
				// image, createImage throws IllegalArgumentException, and that is not caught here.
				image = loadImage("broken.png");
			} finally {
				try {
					if (dis != null)
						dis.close();
					if (connection != null)
						connection.close();
					if (baos != null)
						baos.close();
				} catch (Exception ignored) {
				}
			}
		} else {
			image = loadImage("broken.png");
		}

		return image;
	}

	/**
	 * Reads exactly len bytes in chunks of at most 1024, because one read may return fewer. A
	 * stream that ends early throws EOFException.
	 */
	private static byte[] readExactly(DataInputStream dis, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		while (len > 0) {
			int n = dis.read(chunk, 0, Math.min(len, chunk.length));
			if (n == -1)
				throw new EOFException();
			out.write(chunk, 0, n);
			len -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Returns system dialog font. Uses default style only.
	 * 
	 * @return
	 */
	public static Font getDefaultFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public static Font getSmallFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Calculates pixel size of the specified text with the font, plus padding.
	 * 
	 * @param font
	 * @param text
	 * @return
	 */
	public static int getPaddedWidth(Font font, String text) {
		// Adds 10 px of padding, e.g. a 60 px string gives 70.
		int size = font.stringWidth(text);
		return size + 10;
	}

	public static void drawDialog(String title, String text, Graphics g, int width, int height) {
		final int BORDER = 10;

		// The box loses BORDER on each side. A 240x320 screen gives a 220 px wide box at x = 10.
		width -= BORDER * 2;
		// Height loses BORDER + 50 at top and bottom: 320 - 120 = 200 px, drawn from y = 60.
		height -= (BORDER + 50) * 2;

		final Image icon = UiHelper.loadImage("inform.png");

		g.setColor(0xdde8e8);
		g.fillRect(BORDER, BORDER + 50, width, height);
		g.setColor(0x336699);
		g.drawRect(BORDER, BORDER + 50, width, height);

		g.setColor(0x669999);
		// The title strip sits 1 px inside the frame and is exactly as tall as the icon.
		g.fillRect(BORDER + 1, BORDER + 50 + 1, width - 1, icon.getHeight());

		int y = BORDER + 50 + 2;
		g.drawImage(icon, BORDER + 2, y, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x003399);

		// Adding BORDER * 2 back restores the screen width before centring. Screen 240 and title
		// 60 px give x = (240 - 70) / 2 = 85.
		g.drawString(title, (width + BORDER * 2 - UiHelper.getPaddedWidth(g.getFont(), title)) / 2, y,
				Graphics.TOP | Graphics.LEFT);

		g.setColor(0x333333);

		/**
		 * Render the text.
		 * 
		 */
		UiHelper.drawWrappedText(text, g, BORDER + 2, BORDER + 50 + icon.getHeight(), width);
	}

	/**
	 * Helper method. Renders the text with wrapping.
	 * 
	 * @param text
	 * @param g
	 * @param left
	 * @param top
	 * @param width
	 * @return
	 */
	public static int drawWrappedText(String text, Graphics g, int left, int top, int width) {
		// Draws from top + 3 and returns lines times font height plus 3. Three 14 px lines return
		// 45.
		LineBreaker lines = new LineBreaker(g.getFont(), text, width);
		int lineStart = 0;
		int lineEnd = 0;
		int y = top + 3;
		int calculatedHeight = 0;
		while ((lineEnd = lines.nextLineEnd()) != -1) {
			// lineEnd includes the one separator LineBreaker consumed, so a drawn line may end in
			// a space or newline.
			String line = text.substring(lineStart, lineEnd);
			calculatedHeight += g.getFont().getHeight();
			g.drawString(line, left, y, Graphics.TOP | Graphics.LEFT);
			lineStart = lineEnd;
			y += g.getFont().getHeight();
		}

		return calculatedHeight + 3;
	}

	/**
	 * Helper method. Renders the text with wrapping. Lines within safeHeight
	 * start at rightOffset + 5; the following lines use the full width from left.
	 * 
	 * @param text
	 * @param g
	 * @param left
	 * @param top
	 * @param width
	 * @return
	 */
	public static int drawWrappedTextClipped(String text, Graphics g, int left, int top, int width, int rightOffset, int safeHeight) {
		// Lines start at absolute x = rightOffset + 5, not relative to left, so the first lines
		// wrap narrower by that amount.
		LineBreaker lines = new LineBreaker(g.getFont(), text, width - (rightOffset + 5));
		int lineStart = 0;
		int lineEnd = 0;
		int y = top + 3;
		int x = rightOffset + 5;
		int calculatedHeight = 0;

		while ((lineEnd = lines.nextLineEnd()) != -1) {
			String line = text.substring(lineStart, lineEnd);
			calculatedHeight += g.getFont().getHeight();
			g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
			lineStart = lineEnd;
			y += g.getFont().getHeight();

			// The switch takes effect from the next line on. The line that crossed safeHeight was
			// already drawn at the indented x.
			if ((y - top) > safeHeight) {
				/**
				 * Sublabel is out of safe range.
				 * 
				 */
				lines.maxWidth = width;
				x = left;
			}
		}

		// Returns at least safeHeight, so the caller reserves room even for short text.
		if (safeHeight > calculatedHeight + 3)
			return safeHeight;
		else
			return calculatedHeight + 3;
	}

	/**
	 * Returns image, scaled to specified dimensions.
	 * 
	 * @param image
	 * @param width
	 * @param height
	 * @return
	 */
	public static Image scaleImage(Image image, int width, int height) {
		int imgWidth = image.getWidth();
		int imgHeight = image.getHeight();

		Image tiled = Image.createImage(width, height);
		Graphics g = tiled.getGraphics();

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Nearest-neighbour scaling, one pixel at a time. Scaling 50 px to 100 px, pixel j
				// = 10 is taken from source x = 10 * 50 / 100 = 5, drawn shifted by 10 - 5. This
				// costs width × height draw calls.
				g.setClip(j, i, 1, 1);
				g.drawImage(image, j - (j * imgWidth / width), i - (i * imgHeight / height), Graphics.TOP
						| Graphics.LEFT);
			}
		}

		// Returns an immutable copy of the mutable work image.
		return Image.createImage(tiled);
	}

	/**
	 * Returns true if keyCode is left softkey on this platform.
	 * 
	 * @param keyName
	 * @param keyCode
	 * @return
	 */
	public static boolean isLeftSoftKey(String keyName, int keyCode) {
		// A null platform name gives false even when keyName matches. Key codes count only for the
		// named platforms, while key names count on any platform.
		boolean result = false;

		String platformName = getPlatformName();
		if (platformName != null) {
			String name = platformName.toLowerCase();

			// "SOFT1" is matched as a case-sensitive prefix. The right-key check compares "SOFT2"
			// exactly, ignoring case.
			if (keyName.equalsIgnoreCase("LEFT SOFTKEY"))
				result = true;
			else if (name.startsWith("nokia") && keyCode == -6)
				result = true;
			else if (keyName.startsWith("SOFT1"))
				result = true;
			else if (name.startsWith("mot") && keyCode == -21)
				result = true;
			else if (name.startsWith("htc") && keyCode == -57379)
				result = true;
		}

		return result;
	}

	/**
	 * Returns true if keyCode is right softkey on this platform.
	 * 
	 * @param keyName
	 * @param keyCode
	 * @return
	 */
	public static boolean isRightSoftKey(String keyName, int keyCode) {
		boolean result = false;

		String platformName = getPlatformName();
		if (platformName != null) {
			String name = platformName.toLowerCase();

			if (keyName.equalsIgnoreCase("RIGHT SOFTKEY"))
				result = true;
			else if (name.startsWith("nokia") && keyCode == -7)
				result = true;
			else if (keyName.equalsIgnoreCase("SOFT2"))
				result = true;
			else if (name.startsWith("mot") && keyCode == -22)
				result = true;
			else if (name.startsWith("htc") && keyCode == -57380)
				result = true;
		}

		return result;
	}

	/*
	 * Extracts remote image source from html content.
	 * @param html
	 * @return
	 */
	public static String extractImageSrc(String html) {
		String result = null;

		/**
		 * Pseudo prepare the html string and find out icon source.
		 * 
		 */
		String html2 = html.replace('"', '\'');
		String patt = "<img src='";
		// The pattern matches only when src is the first attribute after exactly one space.
		int x1 = html2.toLowerCase().indexOf(patt);
		if (x1 > -1) {
			int x2 = html2.toLowerCase().indexOf('\'', x1 + patt.length());
			if (x2 > -1) {
				// Indices found in the lowercased copy are valid in html because neither step
				// changes the length. The original case of the URL is kept.
				result = html.substring(x1 + patt.length(), x2);
			}
		}

		return result;
	}

	/**
	 * Removes html tags from string.
	 * 
	 * @param content
	 * @return
	 */
	public static String stripTags(String content) {
		// Deletes each span from a '<' to the next '>' inclusive, e.g. "a<b>c<d" gives "ac<d".
		// beginMarker.length() works here only because both markers are one character.
		StringBuffer buffer = new StringBuffer(content);
		String beginMarker = "<";
		String endMarker = ">";
		int tagStart = -1;
		int tagEnd = -1;
		while (true) {
			tagStart = buffer.toString().indexOf(beginMarker);
			if (tagStart > -1) {
				tagEnd = buffer.toString().indexOf(endMarker, tagStart);
				if (tagEnd > 0 && tagEnd > tagStart) {
					buffer.delete(tagStart, tagEnd + beginMarker.length());
				} else {
					// Unclosed tag, nothing more to strip
					break;
				}
				continue;
			}
			break;
		}

		return buffer.toString();
	}

	/**
	 * Returns the platform name or null if it is not defined.
	 * 
	 * @return
	 */
	public static String getPlatformName() {
		// Returns the text before the first '/', e.g. "Nokia6300/05.00" gives "Nokia6300". With a
		// leading '/' the whole value is kept.
		String name = null;

		String platform = System.getProperty("microedition.platform");
		if (platform != null) {
			int idx = platform.indexOf("/");

			if (idx > 0) {
				name = platform.substring(0, idx);
			} else {
				name = platform;
			}
		}

		return name;
	}

	/**
	 * Filters non-printable characters from the specified string.
	 * 
	 * @param src
	 * @return
	 */
	public static String filterPrintable(String src) {
		StringBuffer sbRet = new StringBuffer();
		try {
			for (int i = 0; i < src.length(); i++) {
				// Keeps only characters 32 to 125. Tilde, control characters and all non-ASCII are
				// dropped, e.g. "Größe~1" gives "Gre1".
				if (src.charAt(i) > 31 && src.charAt(i) < 126) {
					sbRet.append(src.charAt(i));
				}
			}
		} catch (Exception e) {
		}
		return sbRet.toString();
	}

	/**
	 * Performs vibration on the device.
	 * 
	 * @param display
	 */
	public static void vibrate(final Display display) {
		// Runs on its own thread so the caller is not held. It vibrates for 100 ms, then flashes
		// the backlight for 1000 ms. Failures are ignored.
		new Thread() {
			public void run() {
				try {
					display.vibrate(100);
					display.flashBacklight(1000);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Plays specified sound file.
	 * 
	 * @param url
	 */
	public static void playSound(final String url) {
		new Thread() {
			public void run() {
				// Each player is closed once its sound has played, which frees its resources.
				PlayerListener closer = new PlayerListener() {
					public void playerUpdate(Player player, String event, Object eventData) {
						if (PlayerListener.END_OF_MEDIA.equals(event)) {
							player.close();
						}
					}
				};
				// http URLs are streamed by the player. Anything else is read as a resource and
				// assumed to be AMR.
				if (url.startsWith("http://")) {
					try {
						Player player = Manager.createPlayer(url);
						player.addPlayerListener(closer);
						player.start();
					} catch (IOException exc) {
					} catch (MediaException exc) {
					}
				} else {
					try {
						Player player = Manager.createPlayer(UiHelper.class.getResourceAsStream("/" + url),
								"audio/AMR");
						// Realize comes first because the volume control is only available once
						// the player is realized.
						player.realize();
						VolumeControl vol = (VolumeControl) player
								.getControl("javax.microedition.media.control.VolumeControl");
						vol.setLevel(50);
						player.addPlayerListener(closer);
						player.start();
					} catch (IOException exc) {
					} catch (MediaException exc) {
					}
				}
			}
		}.start();
	}
}
