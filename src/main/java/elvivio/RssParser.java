package elvivio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * An object for parsing RSS/XML (Mobile format) XML files.
 */
public final class RssParser 
{
	/** The channel retrieved from the file. */
	private Channel channel;
	/** The parser for incoming streams. */
	private KXmlParser reader;
	/** The feed items from the incoming file. */
	private FeedInfo[] items;
	/** The number of items within the file. */
	private int itemCount = 0;

	/**
	 * The public constructor. Sets up the default channel.
	 */
	public RssParser() 
	{
		super();
		channel = new Channel();
	}

	/**
	 * Creates the class and sets up the default items array to
	 * the items provided by the User.
	 * 
	 * @param itemCount The count of the items in the array.
	 */
	private RssParser(int itemCount) 
	{
		this();
		// The array length set here caps how many items parse can store.
		items = new FeedInfo[itemCount];
	}

	/**
	 * Creates the parser with room for the given number of items.
	 * 
	 * @param itemCount The count of the items in the array.
	 * @param details An unused String.
	 */
	public RssParser(int itemCount, String details) 
	{
		// details is ignored; only itemCount is used.
		this(itemCount);
	}

	/**
	 * Parses a stream given the DataInputStream from a HttpConnection.
	 * 
	 * @param input The input stream from the HttpConnection.
	 */
	public final synchronized void parse(DataInputStream input) 
	{
		reader = new KXmlParser();
		// Each parse fills the array from its start.
		itemCount = 0;
		
		InputStreamReader ir = null;
		int type;

		// Object references to be used many times
		String tag = null;
		String text = null;
		
		RemoteImage image = null;

		String title = null;
		String description = null;
		String pubdate = null;
		String link = null;
		
		try {
			ir = new InputStreamReader(input);
			reader.setInput(ir);

			// A failure here is ignored, and scanning goes on from wherever the parser stands.
			try {
				reader.nextTag();
				reader.require(XmlPullParser.START_TAG, null, null);
			} catch (Exception ex) {
			}

			while (true) {
				try {
					for (;;) {
						type = reader.getEventType();
						tag = reader.getName();

						if ("item".equals(tag)) {
							break;
						} else if (reader.next() == XmlPullParser.END_DOCUMENT) {
							throw new IOException("No items in RSS feed!");
						}

						text = reader.getText();

						if (tag == null) {
							continue;
						}

						// Channel fields come only from elements before the first item, since the
						// scan breaks on "item".
						if (tag.equals("title") && type == XmlPullParser.START_TAG) {
							channel.setTitle(text);
						} else if (tag.equals("link") && type == XmlPullParser.START_TAG) {
							channel.setUrl(text);
						} else if (tag.equals("description") && type == XmlPullParser.START_TAG) {
							channel.setDescription(text);
						} else if (tag.equals("language") && type == XmlPullParser.START_TAG) {
							channel.setLanguage(text);
						} else if (tag.equals("copyright") && type == XmlPullParser.START_TAG) {
							channel.setAuthor(text);
						} else if (tag.equals("lastBuildDate") && type == XmlPullParser.START_TAG) {
							channel.setPubDate(text);
						} else if (tag.equals("image") && type == XmlPullParser.START_TAG) {
							image = new RemoteImage();

							while (reader.nextTag() == XmlPullParser.START_TAG) {
								reader.require(XmlPullParser.START_TAG, null, null);
								tag = reader.getName();
								text = reader.nextText();

								// only the image url is kept
								if (tag.equals("title")) {
								} else if (tag.equals("width")) {
								} else if (tag.equals("height")) {
								} else if (tag.equals("link")) {
								} else if (tag.equals("url")) {
									image.setUrl(text);
								}

								reader.require(XmlPullParser.END_TAG, null, null);
							}

							channel.setLogo(image);
						}
					}
				} catch (Exception ex) {
					// give up at the end of the document, otherwise retry from the current position
					if (reader.getEventType() == XmlPullParser.END_DOCUMENT) {
						throw ex;
					}
					continue;
				}

				// Reads items until the array is full or the next element is no item.
				do {
					try {
						reader.require(XmlPullParser.START_TAG, null, null);
						// Reset for every item, so a missing child yields an empty string rather
						// than the previous item's value.
						title = "";
						description = "";
						link = "";
						pubdate = "";

						while (reader.nextTag() != XmlPullParser.END_TAG) {
							try {
								reader.require(XmlPullParser.START_TAG, null, null);
								tag = reader.getName();
								text = reader.nextText();
								
								if (tag == null) {
									continue;
								}
								if (title == null)                         
									continue;
					
								reader.require(XmlPullParser.END_TAG, null, tag);

								if (tag.equals("title")) {
									title = text;
								} else if (tag.equals("description")) {
									description = text;
								} else if (tag.equals("link")) {
									link = text;
								} else if (tag.equals("pubDate")) {
									pubdate = text;
								}
							} catch (Exception ex) {
							}
						}

						// itemCount is both the next write slot and the count reported by
						// getItemCount.
						items[itemCount] = new FeedInfo();
						items[itemCount].setTitle(title);
						items[itemCount].setDescription(description);
						items[itemCount].setLink(link);
						items[itemCount].setPubDate(pubdate);
						itemCount++;

						reader.nextTag();
					} catch (Exception ex) {
					}
				} while (itemCount < items.length && "item".equals(reader.getName()));

				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The reader is dropped after each call; the next parse creates a new one.
			reader = null;
		}

		// The channel gets the whole array; slots at or past itemCount stay null.
		channel.setItems(items);
	}

	/**
	 * Returns the channel structure which contains all the items.
	 * 
	 * @return The channel structure which contains all the items.
	 */
	public final Channel getChannel() {
		return channel;
	}

	/**
	 * Returns the count of items existing within the file.
	 * 
	 * @return The count of items existing within the file.
	 */
	public final int getItemCount() {
		return itemCount;
	}
}
