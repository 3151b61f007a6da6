package elvivio;

/**
 * Holds a feed's title, link, language and description.
 */
public final class FeedInfo{
    private String title;
    private String link;
	private String language;	
	private String description;
	
	/**
	 * Fields start null. Each setter stores an empty string in place of null, so a getter returns
	 * null only before its setter runs.
	 */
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
	
	public final String getLanguage(){
		return this.language;
	}
          
	public final void setLanguage(final String language){
	 this.language=(language==null)?"":language;
	}	
	
	public final String getDescription(){
		return this.description;
	}

	public final void setDescription(final String description){
		this.description=(description==null)?"":description;
	}	
}
