package elvivio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list item: an optional icon with the title wrapped beside it. Each paint records the offset
 * and size, which the lists read when scrolling.
 */
public final class CenterLabel extends Widget {

	public CenterLabel(final String title) {
		this(title, null);
	}

	public CenterLabel(final String title, final Image icon) {
		super(kindNone, title);
		this.icon = icon;
	}

	public final void paint(final Graphics g, final int x, final int y, final int width) {
		paint(g, x, y, width, 0);
	}

	/**
	 * The height is the least room the item takes; a taller icon or text makes it taller.
	 */
	public final void paint(final Graphics g, final int x, final int y, final int width, final int height) {
		int iconRight = x;
		int safeHeight = height;
		if (icon != null) {
			g.drawImage(icon, x + borderWidth, y + borderWidth, Graphics.TOP | Graphics.LEFT);
			iconRight = x + borderWidth + icon.getWidth();
			safeHeight = Math.max(height, icon.getHeight() + borderWidth * 2);
		}
		g.setColor(textColor);
		int textHeight = UiHelper.drawWrappedTextClipped(title, g, x + borderWidth, y, width - borderWidth * 2, iconRight, safeHeight);
		setOffset(x, y);
		setSize(new Range(width, textHeight));
		if (selected) {
			g.setColor(highlightColor);
			g.drawRect(x + 1, y + 1, width - 3, getSafeHeight() - 3);
		}
	}
}
