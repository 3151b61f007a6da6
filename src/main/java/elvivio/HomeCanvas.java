/*
 * Shows a full-screen splash with the logo and the application's name centred on white, and hands
 * the display to the menu passed in as soon as any key is pressed. The menu is built elsewhere and
 * is only shown from here.
 */
package elvivio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start screen: the logo and the application's name, until a key press hands on to the
 * main menu.
 */
public final class HomeCanvas extends Canvas {
	private final MIDlet midlet;
	private final ItemList menu;
	private final Image logo = UiHelper.loadImage("mobicom.png");

	public HomeCanvas(MIDlet midlet, ItemList menu) {
		this.midlet = midlet;
		this.menu = menu;
		// Full-screen mode gives paint the whole display, with no title or soft-key area.
		setFullScreenMode(true);
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The logo's bottom edge sits on the vertical centre and the name starts 5 pixels below
		// it, so the two stack around the middle of the screen.
		g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(0x003399);
		g.setFont(UiHelper.getDefaultFont());
		g.drawString("Mobicom", getWidth() / 2, getHeight() / 2 + 5, Graphics.HCENTER | Graphics.TOP);
	}

	protected final void keyPressed(int keyCode) {
		Display.getDisplay(midlet).setCurrent(menu);
	}
}
