/*
 * Checks how LineBreaker splits text into lines that fit a pixel width for a font, and the tag,
 * image and character filters in UiHelper.
 */
package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** LineBreaker and UiHelper's text helpers. */
public class TextTest {

	/**
	 * nextLineEnd returns the end index of each line in turn and -1 when the text is used up; each
	 * line starts where the previous one ended.
	 */
	private static List<String> lines(Font font, String text, int width) {
		LineBreaker breaker = new LineBreaker(font, text, width);
		List<String> lines = new Vector<String>();
		for (int start = 0, end; (end = breaker.nextLineEnd()) != -1; start = end) {
			lines.add(text.substring(start, end));
		}
		return lines;
	}

	@Test
	public void lineBreakerFillsEachLineBreaksAtNewlinesAndCutsAWordTooWide() {
		// Fonts need the emulator that Phone's initializer starts.
		Phone.midlet.getClass();
		Font font = UiHelper.getSmallFont();
		// With the width of "one two", the trailing space stays on the first line and "three"
		// moves to the next.
		int width = font.stringWidth("one two");
		assertEquals(Arrays.asList("one two ", "three\n", "four"), lines(font, "one two three\nfour", width));

		// A word wider than the line is split across lines, and joining them loses no character.
		List<String> cut = lines(font, "abcdefghijklmnopqrstuvwxyz", font.stringWidth("abcdefgh"));
		assertTrue(cut.size() > 2);
		assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", cut));
	}

	@Test
	public void stripTagsRemovesClosedTagsOnly() {
		assertEquals("Boats and music", UiHelper.stripTags("<img src='x.png'><b>Boats</b> and music"));
		// "<d" has no closing > and is kept.
		assertEquals("ac<d", UiHelper.stripTags("a<b>c<d"));
	}

	@Test
	public void extractImageSrcFindsTheFirstImageWithSrcFirstInEitherQuoteAndCase() {
		assertEquals("http://h/A.png", UiHelper.extractImageSrc("text <IMG SRC=\"http://h/A.png\" alt=\"\"> more"));
		assertEquals("http://h/b.png", UiHelper.extractImageSrc("<img src='http://h/b.png'><img src='http://h/c.png'>"));
		// Only a src that is the first attribute is found.
		assertNull(UiHelper.extractImageSrc("<img alt='' src='http://h/d.png'>"));
		assertNull(UiHelper.extractImageSrc("no image"));
	}

	@Test
	public void filterPrintableKeepsSpaceToBraceOnly() {
		// Characters outside space to } are dropped, here ö, ß, ~ and the newline.
		assertEquals("Gre 1}", UiHelper.filterPrintable("Größe~ 1}\n"));
	}
}
