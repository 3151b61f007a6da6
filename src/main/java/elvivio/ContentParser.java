package elvivio;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A parser class for the program list XML response. Uses KXML to parse the XML
 * parameters and load them into a Vector.
 */
public final class ContentParser {
	/** The parser for parsing the streams. */
	private KXmlParser parser;
	/** Stores retrieved response codes from the stream. */
	private String code = "-1";
	/** Stores retrieved response description from the stream. */
	private String desc = "";
	/** Stores all parsed programs. */
	private Vector items = null;

	/**
	 * The public constructor. Sets up the default parameter
	 * values and the items Vector.
	 */
	public ContentParser() {
		items = new Vector();
	}

	/**
	 * Parses the incoming file. No thread safety available, synchronization
	 * must be handled outside of the method.
	 * 
	 * @param dis The DataInputStream with the incoming file.
	 */
	public final void parse(DataInputStream dis) {
		parser = new KXmlParser();
		
		try {
			parser.setInput(new InputStreamReader(dis));
			parser.next();

			// Any tag mismatch throws and ends parsing in the catch, keeping only what was read so
			// far.
			parser.require(XmlPullParser.START_TAG, null, "mobile-response");

			// The header fields must come in this exact order: responsecode, desc, dtm, itemcount.
			do {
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
				// The count is parsed only as a check. getCount reports the items actually read,
				// and a non-numeric value stops parsing before any item.
				Integer.parseInt(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "itemcount");

				// loop once for every program.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "item");
					
					// The item children must come in fixed order: prog-id, prog-name, prog-key,
					// prog-opr, prog-desc, prog-sdc, prog-type.
					ContactInfo program = new ContactInfo();
					
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						// program id : ignoring
						parser.require(XmlPullParser.START_TAG, null, "prog-id");
						parser.nextText();
						parser.require(XmlPullParser.END_TAG, null, "prog-id");
						
						// get the name of the program
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-name");
						program.setName(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-name");
						
						// get the program keyword
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-key");
						program.setKeyword(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-key");
						
						// get the operator code
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-opr");
						program.setOperator(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-opr");
						
						// get the program description
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-desc");
						program.setDescription(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-desc");
						
						// get the short number to send the sms
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-sdc");
						program.setShortNumber(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-sdc");
						
						// get the program type
						parser.nextTag();
						parser.require(XmlPullParser.START_TAG, null, "prog-type");
						program.setType(parser.nextText());
						parser.require(XmlPullParser.END_TAG, null, "prog-type");
					}

					// A program is stored only after all its fields are read. A failure inside an
					// item drops that item and all later ones, while earlier ones stay.
					items.addElement(program);

					parser.require(XmlPullParser.END_TAG, null, "item");
				}
				
				} while (parser.getName().equals("item"));
				
				parser.require(XmlPullParser.END_TAG, null, "mobile-response");
			} catch (Exception ex) 
			{
				// Errors are swallowed; callers see them only through the response code and the
				// item count.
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
	 * Returns a program from the list.
	 * 
	 * @param i The index of the item to be returned
	 * 
	 * @return The requested program
	 */
	public final ContactInfo getProgram(int i) {
		return (ContactInfo) items.elementAt(i);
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
