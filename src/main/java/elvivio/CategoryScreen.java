/*
 * Lists the SMS programs of one service category and lets the user view or join them. Refresh
 * starts a background thread that fetches the category's XML from the server and parses it with
 * ContentParser. That thread fills the list rows and the programs array in the same loop, so a row
 * index picks its program. busy, programs and selected are shared between that thread and the UI
 * callbacks. Joining goes through a confirmation alert, and only Ok in commandAction hands the
 * chosen program's short number and keyword to SmsSender.
 */
package elvivio;

import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

//----------------------------------------------------------------------------
public final class CategoryScreen extends ItemList implements MenuListener, CommandListener
{
	/**
	 * While true, the Menu key only closes the menu and never opens it. Set while a load runs.
	 */
	boolean                busy       = false;
	/**
	 * Its service name is sent as the cat query parameter on every load.
	 */
	ServiceItem   			category   = null;
	/**
	 * Matches the list rows: programs[i] is the entry shown by row i. It is null until a load gets
	 * response code "1".
	 */
	ContactInfo[]     	programs   = null;
	/**
	 * Set by Info, Join or an item selection. commandAction reads its short number and keyword
	 * when Ok is pressed.
	 */
	ContactInfo						selected   = null;
  
	//-------------------------------------------------------------------------
	// Called at startup when the screen is to be created
	//-------------------------------------------------------------------------
	public CategoryScreen(MIDlet midlet, String stitle, ServiceItem category, Displayable nextDisplay) 
	{
		super(midlet, stitle);
    
		this.category = category;
    setNextDisplay(nextDisplay);
		
    buildMenu();
	}
  
  private void buildMenu() 
  {
    // ItemList.select calls back onItemSelected through this listener.
    setListener(this);

    setLeftCommand(new LabelWidget("Menu", LabelWidget.LEFT_PRESS));
    setRightCommand(new LabelWidget("Back", LabelWidget.RIGHT_PRESS));  
    
    // Option menu
    addOption(new ImageMenuCommand("Refresh", ImageMenuCommand.OPT_RELOAD));
  }

  //-------------------------------------------------------------------------
  // Called when the menu issues a callback command
  //-------------------------------------------------------------------------
  public final void onMenuCommand(NamedValue command)
  {
    if (command.getName().equals("Back")) 
    {
      closeMenu();
      Display.getDisplay(midlet).setCurrent(getNextDisplay());
    }
    else if (command.getName().equals("Menu")) 
    {
      if (isMenuOpen() || busy) 
      {
        closeMenu();
      } 
      else 
      {
        openMenu();
      }
    }
  } //onMenuCommand
  
  //-------------------------------------------------------------------------
  // Called when the menu issues an option command
  //-------------------------------------------------------------------------
  public final void onOptionCommand(final NamedValue command) 
  {
  	String cmd = command.getName();
  	
		if (cmd.equals("Refresh")) 
		{
	    Runnable task = newLoadTask();
	    // busy is set before the thread starts, so the Menu key cannot reopen the menu during the
	    // load. The task's finally block clears it again.
	    busy = true;
	    new Thread(task).start();	    
	    closeMenu();
	    return;			
		}
		else if (cmd.equals("Info") || cmd.equals("Join")) 
		{
	    closeMenu();

	    int index;
	    
	    // Rows are added in the same loop that fills programs, so an index below getItemCount has
	    // a matching entry.
	    if (getSelectedItem() != null && (index = getSelectedIndex()) > -1 && index < getItemCount()) 
	    {
	    	selected = programs[index];
	    	
	    	if (cmd.equals("Info")) 
	      {
	      	BackScreen g = new BackScreen(midlet, this, selected.getName());
	        g.addLine("Program : "+selected.getName());
	        g.addLine("Keyword : "+selected.getKeyword());
	        g.addLine("Short Number : "+selected.getShortNumber());
	        g.addLine("Category : "+selected.getType());
	        g.addLine("Operator : "+selected.getOperator());
	        g.addLine("Description : "+selected.getDescription());
	        Display.getDisplay(midlet).setCurrent(g);
	        return;
	      }
	      else if (cmd.equals("Join")) 
	      {
	      	// Nothing is sent here; the SMS goes out only when Ok is pressed on this alert.
	      	showConfirm("Join SMS Service "+selected.getName()+"?");	      	
	      }
	    }
		}
  } // onOptionCommand
  
  //-------------------------------------------------------------------------
  // Called on receiving a box item selection event
  //-------------------------------------------------------------------------
  public final void onItemSelected(Widget w)
  {
    int index;
        
    // Unlike onOptionCommand, there is no getSelectedItem check, and a selection goes straight to
    // the join confirmation.
    if ((index = getSelectedIndex()) > -1 && index < getItemCount())
    {
    	selected = programs[index];
      showConfirm("Join SMS Service "+selected.getName()+"?");      
    }
  } // onItemSelected
  
  //------------------------------------------------------------------
	// Creates the task that loads the programs of the category from the server
	//------------------------------------------------------------------
	private Runnable newLoadTask()
	{
		return new Runnable() 
		{
      public final void run() 
      {
        HttpConnection hc = null;
        DataInputStream in = null;
        try 
        {
	        setPopup(new StatusMessage("Connecting", "Please wait.."));
	        
	        // The query is appended to Screens.serverUrl as it stands. For example, a service name
	        // of news gives ...key=SMS_CAT&cat=news.
	        hc = (HttpConnection)Connector.open(Screens.serverUrl+"key=SMS_CAT&cat="+category.getServiceName());
	        
	        hc.setRequestMethod(HttpConnection.GET);	      
        	hc.setRequestProperty("Content-Type","text/xml");

        	// Any status outside 200 to 299 ends the load. For example, 404 shows "Reload failed.
        	// Server response 404...".
        	if (hc.getResponseCode() < 200 || hc.getResponseCode() >= 300)
        	{
        		showWarning("Reload failed. Server response "+hc.getResponseCode()+"...");
        		return;
        	}
        	else if (hc.getHeaderField("Content-Length")!=null && Integer.parseInt(hc.getHeaderField("Content-Length")) <= 0)
        	{
        		showWarning("Reload failed. Size unknown...");
        		return;						          		
        	}
        	else
        	{
	        	// With no Content-Length header, the concatenation prints Size[nullbytes].
	        	setPopup(new StatusMessage("Connected", "Loading content... Size["+hc.getHeaderField("Content-Length")+"bytes] "));
	        		        			        	        		
	        	ContentParser cp = new ContentParser();
	          
	          in = new DataInputStream(hc.openDataInputStream());
	          // ContentParser.parse catches and prints its own exceptions, so malformed XML does
	          // not throw here. It leaves the response code at "-1" or at whatever was read.
	          cp.parse(in);

		        // Only "1" counts as success. Any other code, including the parser default "-1",
		        // shows the server description and keeps the old rows.
		        if (cp.getResponseCode().equals("1"))
        		{	          
		        	clear();

		        	// The array is replaced and sized from the parser count; for example, 3
		        	// programs gives indices 0 to 2, matching rows 0 to 2.
		        	programs = new ContactInfo[cp.getCount()];

		        	if (cp.getCount() > 0)
		        	{
		        		// Options are rebuilt only when there are results. With zero results, the
		        		// earlier options stay, and the index checks in onOptionCommand stop Info
		        		// and Join.
		        		clearOptions();

		        		addOption(new ImageMenuCommand("Info", ImageMenuCommand.OPT_RELOAD));
		        		addOption(new ImageMenuCommand("Join", ImageMenuCommand.OPT_RELOAD));
		        		addOption(new ImageMenuCommand("Refresh", ImageMenuCommand.OPT_RELOAD));
		        	}
		        	
	  					for (int i=0; i<cp.getCount(); i++) 
	  					{		
		        		ContactInfo program = cp.getProgram(i);
		        		CenterLabel box = new CenterLabel(program.getName()+" \n");
		              
		            box.setIcon(UiHelper.loadImage("smscontent.png"));

		            programs[i] = program;

		            // addItem moves the selection to the newest row, so after loading 3 programs
		            // row 2 is selected.
		            addItem(box);
		               
      					// The count is one-based; the first program shows "(1)Item loaded...".
      					setPopup(new StatusMessage("Loading Item", "("+(i+1)+")Item loaded..."));
  					}

  					UiHelper.vibrate(Display.getDisplay(midlet));
        		UiHelper.playSound("congrats.amr");
        		
		        }
		        else
		        {
        			showWarning("Message from server : "+cp.getDescription());
		        }
        	} // if response is OK...
        	
        } 
        catch(Exception ce) 
        {		        	
        	String s = null;
        	
        	// Only ConnectionNotFoundException gets its own text. Every other exception, I/O and
        	// number-format errors included, is reported as a parser failure with its class name
        	// and message.
        	if (ce instanceof ConnectionNotFoundException)
        		s = "Connection Not Found...!";
        	else
        		s = "XML Parser failed...! "+ce.getClass().getName()+" ["+ce.getMessage()+"]";

        	ce.printStackTrace();
        	
        	showWarning(s);
        	
        	return;        	        	 
        } 
        finally 
        {
          // The finally block runs after the returns too, so on every outcome the stream and
          // connection are closed, the menu freed, the popup cleared and the screen repainted.
          Screens.closeConnection(in, hc);
          busy = false;
          Runtime.getRuntime().gc();

          clearPopup();

          refresh();
        }
      }
		};
	}
	
	/**
	 * The FOREVER timeout keeps the error up until dismissed. No listener is set, so dismissal
	 * follows the default Alert behaviour instead of commandAction.
	 */
	final void showWarning(String msg)
	{
		Alert alert = new Alert("Warning", msg,	UiHelper.loadImage("warning.png"), AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(getMidlet(this)).setCurrent(alert);
	}
	
	private void showConfirm(String msg)
	{
		Alert alert = new Alert("Confirm", msg,	UiHelper.loadImage("question.png"), AlertType.CONFIRMATION);
		alert.setTimeout(Alert.FOREVER);
		// With this screen as listener, the alert no longer returns to the list by itself.
		// commandAction puts the list back for Ok, Cancel and dismiss.
		alert.setCommandListener(this);
    alert.addCommand(new Command("Cancel", Command.CANCEL, 1));
    alert.addCommand(new Command("Ok", Command.OK, 1));
		Display.getDisplay(midlet).setCurrent(alert);
	}
	
  //---------------------------------------------------------------------------
  // From CommandListener
  //---------------------------------------------------------------------------
  public final void commandAction(Command command, Displayable displayable) 
  {
    // Ok passes the selected entry's short number and keyword to SmsSender.send.
    if (command.getCommandType() == Command.OK) 
    {
    	// The list goes back up before the SMS thread starts, so its confirmation comes after.
    	Display.getDisplay(midlet).setCurrent(this);
    	SmsSender sms = new SmsSender(midlet);
    	sms.send(selected.getShortNumber(), selected.getKeyword());
    	return;
    }
    else if (command.getCommandType() != Command.CANCEL && command != Alert.DISMISS_COMMAND)
    {
    	// Any command other than Ok, Cancel or the alert's dismiss command leaves the display as
    	// it is.
    	return;
    }
    // After Cancel or dismiss, this list is shown again.
    Display.getDisplay(midlet).setCurrent(this);
  }

	/**
	 * Returns the screen's midlet field; showWarning uses it to reach the Display.
	 */
	private static MIDlet getMidlet(CategoryScreen screen)
	{
		return screen.midlet;
	}
}
