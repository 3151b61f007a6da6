/*
 * Carries a popup's title and text, set by the constructor and read through two getters.
 */
package elvivio;

public final class StatusMessage 
{
	String title;
	String text;

	public StatusMessage(String title, String text) 
	{
		this.title = title;
		this.text = text;
	}

	public final String getTitle() 
	{
		return title;
	}

	public final String getText() 
	{
		return text;
	}
}
