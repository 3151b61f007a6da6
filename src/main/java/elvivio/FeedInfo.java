/*
 * Holds one feed entry's title, link, description and date as strings. Each setter turns null into
 * an empty string, so a field that has been set never reads back as null, but a getter returns
 * null for any field that was never set.
 */
package elvivio;

/**
 * Holds a feed item's title, link, description and date.
 */
public final class FeedInfo{
    private String title;
    private String link;
	private String description;	
	private String pubDate;
	
	public FeedInfo(){
		
	}	
	
	public final String getTitle(){
		return this.title;
	}

	public final void setTitle(final String title){
		this.title=(title==null)?"":title;
	}
	
	public final String getLink(){
		return this.link;
	}
          
	public final void setLink(final String link){
	 this.link=(link==null)?"":link;
	}
	
	public final String getDescription(){
		return this.description;
	}
          
	public final void setDescription(final String description){
	 this.description=(description==null)?"":description;
	}	
	
	public final String getPubDate(){
		return this.pubDate;
	}

	public final void setPubDate(final String pubDate){
		this.pubDate=(pubDate==null)?"":pubDate;
	}	
}
