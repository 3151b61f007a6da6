package elvivio;

import javax.microedition.lcdui.Graphics;

public final class LabelWidget extends NamedValue {
	public LabelWidget(String label, int actionId) {
		super(label, actionId);
	}

	/**
	 * Draws the name in white, anchored top-left. The value is not used here.
	 */
	public final void drawLabel(Graphics g, final int left, final int top) {
		g.setColor(0xffffff);
		g.drawString(this.name, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
