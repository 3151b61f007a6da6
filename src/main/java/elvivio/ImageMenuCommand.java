package elvivio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A helper class extending {@link NamedValue} which defines an option menu command
 * by using images.
 */
public final class ImageMenuCommand extends NamedValue {
	public static int typeOpen = 0;
	public static int typeAction = 1;
	public static int OPT_RELOAD = 2;
	public static int styleDefault = 3;

	/** Height of command items. */
	protected static int itemHeight = 21;
	/** The image to paint the command. */
	protected Image icon = null;

	/**
	 * The public constructor. Sets up the icon Image.
	 * 
	 * @param stitle The title of the command.
	 * @param id The integer id of the command.
	 */
	public ImageMenuCommand(String stitle, int id) {
		super(stitle, id);

		// The image is loaded once per command and painted as the selection background.
		icon = UiHelper.loadImage("center_menu.gif");
	}

	/**
	 * Draws the command.
	 * 
	 * @param g The graphics device used to paint the command.
	 * @param x The x coordinate to draw the command.
	 * @param y The y coordinate to draw the command.
	 * @param width The maximum allowed width of the item.
	 * @param selected Whether or not the item is selected or not.
	 */
	public final void drawItem(Graphics g, int x, int y, int width, boolean selected) {
		if (selected) {
			// The background is built by drawing the icon at every x position from x up to width.
			for (int i = x; i < width; i++) {
				g.drawImage(icon, i, y, 0);
			}

			// Selected text is white on the icon background; otherwise it is black.
			g.setColor(0xffffff);
		} else {
			g.setColor(0x000000);
		}

		g.drawString(name, x, y, g.TOP | g.LEFT);
	}
}
