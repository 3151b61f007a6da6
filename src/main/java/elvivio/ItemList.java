package elvivio;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A extension of the {@link MenuCanvas} class.
 * 
 * This class creates a canvas which contains a list of {@link CenterLabel},
 * or items. These items can be scrolled up or down like a List Box.
 * 
 * @see MenuCanvas
 * @see CenterLabel
 */
public class ItemList extends MenuCanvas {
	/** A Vector containing all items. */
	private Vector items = new Vector();

	/** The position of the list when scrolling. */
	private int scrollY = 0;
	/**
	 * The height in pixels that is painted. Used for calculating scrolling
	 * range.
	 */
	private int paintedHeight = 0;
	/**
	 * The height of the view. This will be the total heightminus the title and
	 * bottom bars.
	 */
	private int viewHeight = 0;
	/** The number of pixels to advance on every scroll event. */
	private int scrollStep = 0;
	/** Keeps track of whether or not there are items elapsing the top of the display. */
	private boolean moreAbove = false;
	/** Keeps track of whether or not there are items elapsing the bottom of the display. */
	private boolean moreBelow = false;
	/** The index of the highlighted item in the list. */
	private int selectedIndex = -1;
	/** The highlighted item in the list. */
	private CenterLabel selectedItem = null;
	/** The default height of an item. */
	protected int itemHeight = 21;

	/**
	 * The public constructor. Simply sets up the super class
	 * with the MIDlet and the title String.
	 * 
	 * @param midlet The MIDlet for callbacks.
	 * @param stitle The title String.
	 */
	public ItemList(MIDlet midlet, String stitle) {
		super(midlet, stitle);
	}

	/**
	 * Called when the Canvas is shown. Simply sets up the scrollY,
	 * viewHeight and scrollStep variables.
	 */
	public void showNotify() {
		scrollY = topY;
		// The space left for items, e.g. height 320, topY 20 and titleHeight 20 give 280.
		viewHeight = height - topY - titleHeight;
		// One scroll step equals the default item height, 21 pixels.
		scrollStep = itemHeight;
	}

	/**
	 * Returns the currently selected item.
	 * 
	 * @return The currently selected item.
	 */
	public final CenterLabel getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Returns the index of the currently selected item.
	 * 
	 * @return The index of the currently selected item.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Sets the selected item and also tests to see if the item
	 * index is available. This method simply returns if not.
	 * 
	 * @param i The index of the item to select.
	 */
	public final void setSelectedIndex(int i) {
		if (i > -1 && i < items.size())
			selectedIndex = i;
	}

	/**
	 * Returns the number of items in the list.
	 * 
	 * @return The number of items in the list.
	 */
	public final int getItemCount() {
		return items.size();
	}

	/**
	 * Adds a new item to the list.
	 * 
	 * @param b The item to add.
	 */
	public final void addItem(CenterLabel b) {
		items.addElement(b);
		// Each add moves the selection to the new last item, so after a load the last item is
		// highlighted.
		selectedIndex = items.size() - 1;
	}

	/**
	 * Scrolls the list up by 1 item.
	 */
	public final void scrollUp() {
		if (items.size() == 0) {
			return;
		}

		// Moving up from the first item wraps to the last.
		selectedIndex = selectedIndex == 0 ? items.size() - 1 : --selectedIndex;

		if (selectedIndex == 0) {
			scrollY = topY;
		} else if (selectedIndex == items.size() - 1) {
			// On wrapping to the last item, the bottom of the painted list is lined up with the
			// view, e.g. topY 20, viewHeight 280 and paintedHeight 400 give scrollY -100.
			scrollY = topY + viewHeight - paintedHeight;
		} else if (selectedIndex > -1) {
			CenterLabel item = (CenterLabel) items.elementAt(selectedIndex);

			// Scrolls only when the item sits above topY and the last paint reported hidden items
			// above; otherwise the view stays put.
			if (item.getOffsetY() < topY && moreAbove) {
				scrollY += scrollStep;
			} else {
				return;
			}
		}
	}

	/**
	 * Scrolls the list down by 1 item.
	 */
	public final void scrollDown() {
		if (items.size() == 0) {
			return;
		}

		// Moving down from the last item wraps to the first.
		selectedIndex = selectedIndex == items.size() - 1 ? 0 : ++selectedIndex;

		if (selectedIndex == 0) {
			scrollY = topY;
		} else if (selectedIndex == items.size() - 1 && paintedHeight > viewHeight) {
			scrollY = topY + viewHeight - paintedHeight;
		} else if (selectedIndex < items.size()) {
			CenterLabel item = (CenterLabel) items.elementAt(selectedIndex);

			if (item.getOffsetY() + item.getSafeHeight() > bottomY && moreBelow) {
				// Scrolls by exactly the overflow, e.g. offset 290, height 21 and bottomY 300 move
				// the list up 11 pixels.
				scrollY -= item.getOffsetY() + item.getSafeHeight() - bottomY;
			} else {
				return;
			}
		}
	}

	/**
	 * Selects the current item.
	 */
	public final void select() {
		if (selectedIndex > -1 && selectedIndex < items.size()) {
			CenterLabel item = (CenterLabel) items.elementAt(selectedIndex);

			listener.onItemSelected(item);

			return;
		}
	}

	/**
	 * Draws all items (via their paint method).
	 * 
	 * @param g The graphics device used to paint the items.
	 */
	public final void drawItems(Graphics g) {
		// Keeps the first item from being drawn below topY + leftMargin.
		if (scrollY > topY + leftMargin) {
			scrollY = topY + leftMargin;
		}

		g.setFont(UiHelper.getSmallFont());
		g.setColor(itemColor);
		
		int ypos = scrollY;

		// Recomputed on every paint; the scroll methods read the value left by the last paint.
		paintedHeight = 0;

		for (int x = 0; x < items.size(); x++) {
			moreAbove = scrollY < topY;

			CenterLabel item = (CenterLabel) items.elementAt(x);
			boolean isSelected = false;

			if (selectedIndex == x) {
				// selectedItem is updated only here, so it follows selectedIndex only after the
				// next paint.
				selectedItem = item;
				isSelected = true;
			}

			item.setSelected(isSelected);
			item.paint(g, 0, ypos, width, itemHeight);

			// This local shadows the field: items advance by their own safe height, not by the 21
			// pixels passed to paint.
			int itemHeight = item.getSafeHeight();
			// Overwritten on each pass, so moreBelow ends up describing the last item only.
			moreBelow = ypos + itemHeight >= bottomY;
			ypos += itemHeight;
			paintedHeight += itemHeight;
		}

		if (moreAbove) {
			g.drawImage(upArrow, width - upArrow.getWidth() - 5, topY + 5, 0);
		}

		if (moreBelow) {
			g.drawImage(downArrow, width - downArrow.getWidth() - 5, bottomY - upArrow.getHeight() - 5, 0);
		}
	}

	/**
	 * Removes an item from the list.
	 * 
	 * @param x The index of the item to be removed.
	 */
	public final void removeItem(int x) {
		items.removeElementAt(x);
		// The selection stays inside the list: removing the last item selects the one above it.
		if (selectedIndex >= items.size())
			selectedIndex = items.size() - 1;
		selectedItem = selectedIndex > -1 ? (CenterLabel) items.elementAt(selectedIndex) : null;
		refresh();
	}
	
	/**
	 * Removes all items from the list.
	 */
	public final void clear() {
		// The selected index is left unchanged.
		items.removeAllElements();
	}

	/**
	 * Draws the bottom bar with the addition of item/totalItem information.
	 * 
	 * @param g The graphics device used to paint the menubar.
	 */
	protected final void drawBottomBar(Graphics g) {
		super.drawBottomBar(g);

		g.setColor(itemColor);
		// Shows a 1-based position, e.g. index 2 of 5 items reads "3/5". Before any item is added
		// it reads "0/0".
		String msg = (selectedIndex + 1) + "/" + items.size();
		int swidth = UiHelper.getPaddedWidth(g.getFont(), msg);

		g.drawString(msg, width / 2 - swidth / 2, bottomY + 2, g.TOP | g.LEFT);
	}
}
