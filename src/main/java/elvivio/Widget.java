package elvivio;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for items placed on a screen: title, icons, layout, colours, selection state and an
 * optional target screen.
 */
public abstract class Widget {
	public static int kindNone = 0;
	public static int kindDefault = 2;

	/**
	 * Type of the widget.
	 * 
	 */
	protected int type = -1;

	/**
	 * The title of this widget.
	 * 
	 */
	protected String title = null;

	/**
	 * The icon, denotes the content of this widget.
	 * 
	 */
	protected Image icon = null;
	protected Image focusIcon = null;

	/**
	 * The graphical properties of this widget.
	 * 
	 */
	protected int width = 0;
	protected int height = 0;
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int borderWidth = 3;

	/**
	 * Whether this widget is selected.
	 * 
	 */
	protected boolean selected = false;

	/**
	 * Graphical properties of the widget.
	 * 
	 */
	protected int highlightColor = 0xff3300;
	protected int shadowColor = 0x000000;
	protected int textColor = 0x003399;

	/**
	 * The screen assigned to this widget.
	 * 
	 */
	protected Displayable screen = null;

	/**
	 * The description text of this widget.
	 * 
	 */
	protected String description = "";

	/**
	 * The type stays as given until show() replaces it with kindDefault.
	 */
	public Widget(final int type, final String title) {
		this.type = type;
		this.title = title;
	}

	public final void setType(final int type) {
		this.type = type;
	}

	public final int getType() {
		return this.type;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setDescription(final String s) {
		this.description = s;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setOffset(final int x, final int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * The Range start is used as the width and the end as the height.
	 */
	public final void setSize(final Range scaleRange) {
		this.width = scaleRange.getStart();
		this.height = scaleRange.getEnd();
	}

	/**
	 * Never less than 21 px, e.g. height 15 returns 21.
	 */
	public final int getSafeHeight() {
		if (height < 21)
			return 21;
		else
			return height;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setIcon(final Image image) {
		this.icon = image;
	}

	/**
	 * Assigns the screen of this widget and sets its type to kindDefault.
	 * 
	 */
	public final void show(final Displayable screen) {
		this.setType(kindDefault);
		this.screen = screen;
	}

	public final Displayable getScreen() {
		return this.screen;
	}

	/**
	 * Sets the state of this widget.
	 * 
	 */
	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Draws this widget at x, y within width, recording its offset and size.
	 * 
	 */
	public abstract void paint(Graphics g, int x, int y, int width);
}
