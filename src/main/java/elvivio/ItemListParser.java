package elvivio;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A parser class for the content list XML response (RICH_CONTENTS). Uses KXML to parse the XML
 * parameters and load them into a Vector.
 */
public final class ItemListParser {
	/** The parser for parsing the streams. */
	private KXmlParser parser;
	/** Stores retrieved response codes from the stream. */
	private String code = "-1";
	/** Stores retrieved response description from the stream. */
	private String desc = "";
	/** Stores all parsed items. */
	private Vector items = new Vector();

	/**
	 * Parses the incoming file. Any tag mismatch ends parsing, keeping the items read so far.
	 * 
	 * @param dis The DataInputStream with the incoming file.
	 */
	public final void parse(DataInputStream dis) {
		parser = new KXmlParser();

		try {
			parser.setInput(new InputStreamReader(dis));
			parser.next();
			parser.require(XmlPullParser.START_TAG, null, "mobile-response");

			// The header fields must come in this exact order: responsecode, desc, dtm, itemcount.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "responsecode");
			code = parser.nextText();
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "desc");
			desc = parser.nextText();
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "dtm");
			parser.nextText();
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "itemcount");
			Integer.parseInt(parser.nextText());

			// loop once for every item; its children come in order: code, name, price, preview.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, "item");
				StoreItem item = new StoreItem();

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "code");
				item.setCode(parser.nextText());
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "name");
				item.setName(parser.nextText());
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "price");
				item.setPrice(parser.nextText());
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "preview");
				item.setPreview(parser.nextText());
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "item");

				// An item is stored only after all its fields are read.
				items.addElement(item);
			}

			parser.require(XmlPullParser.END_TAG, null, "mobile-response");
		} catch (Exception ex) {
			// Errors are swallowed; callers see them only through the response code and the
			// item count.
			ex.printStackTrace();
		}
	}

	public final int getItemCount() {
		return items.size();
	}

	public final String getResponseCode() {
		return code;
	}

	public final StoreItem getItem(int i) {
		return (StoreItem) items.elementAt(i);
	}

	public final String getDescription() {
		return desc;
	}
}
