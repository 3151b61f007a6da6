package elvivio;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A parser class for the category list XML response. Uses KXML to parse the XML
 * parameters and load them into a Vector.
 */
public final class CategoryParser 
{
	/** The parser for parsing the streams. */
	private KXmlParser parser;
	/** Stores retrieved response codes from the stream. */
	private String code = "-1";
	/** Stores retrieved response description from the stream. */
	private String desc = "";
	/** Stores all parsed categories. */
	private Vector items = null;

	/**
	 * The public constructor. Sets up the default parameter
	 * values and the items Vector.
	 */
	public CategoryParser() 
	{
		items = new Vector();
	}

	/**
	 * Parses the incoming file. No thread safety available, synchronization
	 * must be handled outside of the method.
	 * 
	 * @param dis The DataInputStream with the incoming file.
	 */
	public final void parse(DataInputStream dis) 
	{
		parser = new KXmlParser();
		
		try 
		{
			parser.setInput(new InputStreamReader(dis));
			parser.next();

			// Any tag mismatch throws and ends parsing in the catch, keeping the categories read
			// so far.
			parser.require(XmlPullParser.START_TAG, null, "mobile-response");

			// The header fields must come in this exact order: responsecode, desc, dtm, itemcount.
			do {
				// Get the response code elements
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "responsecode");
				code = parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "responsecode");

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "desc");
				desc = parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "desc");

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "dtm");
				parser.nextText();
				parser.require(XmlPullParser.END_TAG, null, "dtm");

				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "itemcount");
				// The count is parsed only as a check. getCount reports the categories actually
				// read.
				Integer.parseInt(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "itemcount");

				// loop once for every category.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					// Get the category items
					parser.require(XmlPullParser.START_TAG, null, "item");
					
					Category category = new Category();
					
					// The children must come in order: code, name, contentcount.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, "code");
						category.setCode(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "code");
						
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "name");
						category.setName(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "name");
						
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "contentcount");
						// A non-numeric contentcount throws, so this category and all later ones
						// are dropped.
						category.setContentCount(Integer.parseInt(parser.nextText()));
						parser.require(XmlPullParser.END_TAG, null, "contentcount");
					}

					// A category is stored only after all its fields are read.
					items.addElement(category);

					parser.require(XmlPullParser.END_TAG, null, "item");
				}
				
				} while (parser.getName().equals("item"));
				
				parser.require(XmlPullParser.END_TAG, null, "mobile-response");
			} catch (Exception ex) 
			{
				// Errors are swallowed; callers see them only through the response code, which
				// stays "-1" if never read, and the count.
				ex.printStackTrace();
			}
	}

	/**
	 * Returns the count of all items in the Vector.
	 * 
	 * @return The count of all items.
	 */
	public final int getCount() 
	{
		return items.size();
	}

	/**
	 * Returns the response code from the server.
	 * 
	 * @return The response code from the server.
	 */
	public final String getResponseCode() 
	{
		return code;
	}

	/**
	 * Returns a category from the list.
	 * 
	 * @param i The index of the item to be returned
	 * 
	 * @return The requested category
	 */
	public final Category getCategory(int i) {
		return (Category) items.elementAt(i);
	}

	/**
	 * Returns the response description from the incoming stream.
	 * 
	 * @return The response description from the server.
	 */
	public final String getDescription() {
		return desc;
	}
}
