package elvivio;

import java.util.Vector;

/**
 * One RSS feed. Channel(Vector) reads an RSS_DB record as Screens.seedFeeds and AddFeedForm
 * write it: id, title, address, description, language, author and date.
 */
public final class Channel {
	private String channelId = "";
	private String title = "";
	private String url = "";
	private String description = "";
	private String language = "";
	private String author = "";
	private String pubDate = "";
	private RemoteImage logo = null;
	private FeedInfo[] items = null;

	public Channel() {
	}

	public Channel(Vector v) {
		channelId = v.elementAt(0).toString();
		setTitle(v.elementAt(1).toString());
		setUrl(v.elementAt(2).toString());
		setDescription(v.elementAt(3).toString());
		setLanguage(v.elementAt(4).toString());
		setAuthor(v.elementAt(5).toString());
		setPubDate(v.elementAt(6).toString());
	}

	public final String getChannelId() {
		return channelId;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The address the feed is fetched from.
	 */
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Null when the feed names no image.
	 */
	public final RemoteImage getLogo() {
		return logo;
	}

	public final void setLogo(RemoteImage logo) {
		this.logo = logo;
	}

	public final FeedInfo[] getItems() {
		return items;
	}

	public final void setItems(FeedInfo[] items) {
		this.items = items;
	}
}
