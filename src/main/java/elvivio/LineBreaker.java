package elvivio;

import javax.microedition.lcdui.Font;

/**
 * Hands out successive line-end indices that fit maxWidth. position carries state between calls,
 * and maxWidth may change between them.
 */
final class LineBreaker {
	int position;
	String text;
	int maxWidth;
	Font font;
 
	public LineBreaker(Font font, String text, int maxWidth) {
 		this.font = font;
		this.text = text;
 		this.maxWidth = maxWidth;
	}
 
	public final int nextLineEnd() {
		int start = position;
		int read = position;
		int length = text.length();
 
		// Real end of the text reached earlier
		if (position >= length)
			return -1;

		int width;

		// Any character at or below ' ' (space, tab, newline, control) ends a word.
		while (true) {
			// Move to the next word end
			while  ((read < length) && (text.charAt(read) > ' ')) {
				read++;
			}

			width = font.stringWidth(text.substring(start, read));
			if (position == start && width > maxWidth) {
				// Word won't fit the maxWidth, get the part that will
				while (font.stringWidth(text.substring(start, --read)) > maxWidth) {
				}
   				// A single word wider than the line is cut back one character at a time until it
   				// fits, and that part ends the line; one character is taken when none fits.
   				position = read;
				return read > start ? position : ++position;
			}

			if (width <= maxWidth) {
				// Found a longer word that fits
				position = read;
			}

			if (width > maxWidth || read >= length || text.charAt(read) == '\n')
				break;

			// Skip the separator
			read++;
		}

		// The returned end includes one separator, so the next line starts just after it.
		if (position >= length)
			return position;
		else
			return ++position;
	}
}
