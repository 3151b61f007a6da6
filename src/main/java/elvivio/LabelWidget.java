/*
 * A menu label with a numeric action id, painted as white text whose top-left corner is at the
 * given point.
 */
package elvivio;

import javax.microedition.lcdui.Graphics;

public final class LabelWidget extends NamedValue {
	public static int kindMenu = 1;
	public static int kindExit = 2;
	public static int kindDefault = 4;
	public static int LEFT_PRESS = 5;
	public static int RIGHT_PRESS = 6;

	public LabelWidget(String label, int actionId) {
		super(label, actionId);
	}

	public final void drawLabel(Graphics g, final int left, final int top) {
		// The white colour stays set on g after this call returns.
		g.setColor(0xffffff);
		g.drawString(this.name, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
