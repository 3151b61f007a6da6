package elvivio;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * <code>AddFeedForm</code> represents a form to add an
 * RSS feed. The form has a title field and an address field,
 * pre-filled with the prefix 'http://'.
 */
public final class AddFeedForm extends Form  implements CommandListener{
  /**
   * The MIDlet of this application.
   */
  private MIDlet midlet ;

  /**
   * Text field for rss title
   */
  private TextField titleField;

  /**
   * Text field for rss address
   */
  private TextField addressField;

  /**
   * Generates an action 'ok'.
   */
  private Command  okCommand;

  /**
   * Generates an action 'cancel'.
   */
  private Command cancelCommand;

  /**
   * The previous display (to be returned to when this form
   * is dismissed).
   */
  private Displayable  returnDisplay;

  /**
   * Constructs a new AddFeedForm.
   *
   * @param   midlet The MIDlet.
   * @param   returnDisplay The previous display.
   * @param   title title of the form
   */
  public AddFeedForm(MIDlet midlet, Displayable returnDisplay,String title) {
    super(title);
    this.midlet = midlet;
    this.returnDisplay = returnDisplay;
    buildForm();
  }


  /**
   * Builds the form.
   */
  private void buildForm() {

    titleField = new TextField("Title", "", 15, TextField.ANY);
    addressField = new TextField("Address", "http://", 60, TextField.URL);

    okCommand     = new Command("Ok", Command.ITEM, 1);
    cancelCommand = new Command("Cancel", Command.BACK, 1);

    append(titleField);
    append(addressField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);
  }


  /**
   * Handles the ok and cancel commands.
   *
   * @param c The Command generating the action.
   * @param   s The displayable where the command was generated.
   */
  public final void commandAction(Command c, Displayable s) {
    if (c.equals(okCommand)) {
      if ((titleField.getString().trim().length() == 0)||(addressField.getString().trim().length()==0)) {
        Alert alert = new Alert("Incomplete", "Please fill all field...!", UiHelper.loadImage("warning.png"), AlertType.ERROR);
        // The alert stays until dismissed, then the form shows again.
        alert.setTimeout(Alert.FOREVER);
         Display display = Display.getDisplay(midlet);
        display.setCurrent(alert);
        // Returning keeps the form open so the user can complete it.
        return;
        }else{//save to db
            try{
                RecordStoreHelper rs = Screens.rssDb;
                Vector rssData = new Vector();
                // Feed record layout: id, title, address, then the placeholders "-", "en-us", "-",
                // "-". The id is the store's next record id, read before the record is added.
                rssData.addElement(String.valueOf(rs.getNextRecordId()));
                rssData.addElement(titleField.getString().trim()); //title
                rssData.addElement(addressField.getString().trim()); //address
                rssData.addElement("-");
                rssData.addElement("en-us");
                rssData.addElement("-");
                rssData.addElement("-");
                // Channel is built from the same vector, so the list entry matches the stored
                // record.
                Channel channel = new Channel(rssData);
                rs.addRecord(VectorSerializer.serialize(rssData));
                
               // Only an ItemList return display gets the new entry shown at once.
               if (returnDisplay instanceof ItemList){
                   ItemList list = (ItemList)returnDisplay;
                   CenterLabel s1 = new CenterLabel(channel.getTitle(),UiHelper.loadImage("info_rss.png"));
                   s1.setDescription(channel.getChannelId());
                   s1.show(new UpdateScreen(midlet, channel.getTitle(), channel,list));
                   list.addItem(s1);


               }
           }catch(Exception e){
                // The feed was not stored: the form stays, under a warning that says so.
                Screens.showError(midlet,"Feed not saved...! "+e.getClass().getName()+" : "+e.getMessage());
                return;
            }
        }
    } else if (!c.equals(cancelCommand)) {
       // Commands other than ok and cancel leave the form in place.
       return;
    }
    // Reached after cancel and after ok once the feed is saved.
    Display.getDisplay(midlet).setCurrent(this.returnDisplay);
  }

}
