/*
 * Tests About and the behaviour the lists share. pixels paints a screen into an off-screen image
 * and returns its RGB values, so a scroll shows up as a changed picture. show makes a list current
 * and waits until it is on screen. The tests cover ItemList's wrap-around and scrolling that keeps
 * the selection inside the view, selecting by index, and relayout when the size changes. They also
 * cover ScrollMenu's selection, its listener and its scroll position.
 */
package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The main menu's About, and how the lists select, scroll and wrap around. */
public class ListsTest {

	private static int[] pixels(MenuCanvas screen) {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** Shows the list and lets the display paint it. */
	private static <T extends MenuCanvas> T show(T list) {
		Display.getDisplay(Phone.midlet).setCurrent(list);
		Phone.screen(list.title);
		return list;
	}

	@Test
	public void aboutShowsTheMemoryFiguresScrollsAndBackReturnsToTheMainMenu() throws Exception {
		MenuCanvas about = Phone.open("About");
		Vector<?> lines = (Vector<?>) Phone.field(about, "lines");
		assertTrue(lines.elementAt(2).toString().matches("Free Memory \\d+"));
		assertTrue(lines.elementAt(3).toString().matches("Total Memory \\d+"));

		int[] top = pixels(about);
		Phone.press(Phone.DOWN);
		// Down scrolls the text up, so scrollPos drops below topY and the painted picture changes.
		// Up then returns scrollPos exactly to topY.
		assertTrue((Integer) Phone.field(about, "scrollPos") < about.topY);
		assertFalse(Arrays.equals(top, pixels(about)));
		Phone.press(Phone.UP);
		assertEquals(about.topY, Phone.field(about, "scrollPos"));

		Phone.press(Phone.SOFT2);
		Phone.screen(UiHelper.getPlatformName());
	}

	@Test
	public void itemListWrapsAroundAndScrollsTheSelectedItemIntoView() throws Exception {
		ItemList list = new ItemList(Phone.midlet, "Long");
		for (int i = 0; i < 15; i++) {
			list.addItem(new CenterLabel("Item " + i));
		}
		show(list);
		// The last item added is selected, so Down from 14 wraps to 0 and Up from 0 wraps back to
		// 14.
		assertEquals(14, list.getSelectedIndex());
		Phone.press(Phone.DOWN);
		assertEquals(0, list.getSelectedIndex());
		Phone.press(Phone.UP);
		assertEquals(14, list.getSelectedIndex());
		// This Down returns to item 0. The first loop then steps to each later item and checks its
		// bottom stays at or above bottomY; the second steps back and checks each top stays at or
		// below topY.
		Phone.press(Phone.DOWN);
		for (int i = 1; i < 15; i++) {
			Phone.press(Phone.DOWN);
			CenterLabel item = list.getSelectedItem();
			assertEquals("Item " + i, item.getTitle());
			assertTrue("item " + i + " below the view", item.getOffsetY() + item.getSafeHeight() <= list.bottomY);
		}
		for (int i = 13; i >= 0; i--) {
			Phone.press(Phone.UP);
			assertTrue("item " + i + " above the view", list.getSelectedItem().getOffsetY() >= list.topY);
		}
	}

	@Test
	public void itemListSelectsTheLastItemByIndexAndMovesItsBottomBarWhenTheScreenTurns() throws Exception {
		ItemList list = new ItemList(Phone.midlet, "Three");
		for (int i = 0; i < 3; i++) {
			list.addItem(new CenterLabel("Item " + i));
		}
		// Selecting 0 and then 2 shows that setSelectedIndex reaches the last index.
		list.setSelectedIndex(0);
		list.setSelectedIndex(2);
		assertEquals(2, list.getSelectedIndex());
		// Turning to 220 by 176 moves the bottom bar, so bottomY becomes 176 minus titleHeight.
		list.sizeChanged(220, 176);
		assertEquals(176 - list.titleHeight, list.bottomY);
	}

	@Test
	public void scrollMenuSelectsTheItemAddedWrapsAroundAndHandsTheSelectionToItsListener() throws Exception {
		final Vector<Widget> selected = new Vector<Widget>();
		ScrollMenu list = new ScrollMenu(Phone.midlet, "Two");
		list.setListener(new MenuListener() {
			public void onMenuCommand(NamedValue command) {
			}

			public void onOptionCommand(NamedValue command) {
			}

			public void onItemSelected(Widget item) {
				selected.addElement(item);
			}
		});
		CenterLabel first = new CenterLabel("First");
		CenterLabel second = new CenterLabel("Second");
		list.addItem(first);
		list.addItem(second);
		// As in ItemList, the newest item added is the one selected.
		assertSame(second, list.getSelectedItem());
		show(list);
		Phone.press(Phone.DOWN);
		assertSame(first, list.getSelectedItem());
		Phone.press(Phone.UP, Phone.FIRE);
		// Only Fire hands an item to the listener; moving the selection hands over nothing.
		assertEquals(Arrays.asList(second), selected);

		for (int i = 0; i < 20; i++) {
			list.addItem(new CenterLabel("Line " + i + " of a list taller than the screen"));
		}
		Phone.press(Phone.DOWN);
		assertEquals(0, list.getSelectedIndex());
		// top is the scroll position with item 0 in view. Walking to item 21, the last of 22,
		// makes it smaller, and wrapping back to item 0 restores it exactly.
		int top = (Integer) Phone.field(list, "top");
		while (list.getSelectedIndex() < 21) {
			Phone.press(Phone.DOWN);
		}
		assertTrue((Integer) Phone.field(list, "top") < top);
		Phone.press(Phone.DOWN);
		assertEquals(0, list.getSelectedIndex());
		assertEquals(top, Phone.field(list, "top"));
	}
}
