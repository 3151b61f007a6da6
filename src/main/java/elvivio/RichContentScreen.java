/*
 * Lists the rich content items of one service category and lets the user request one by SMS. The
 * Refresh option starts a background thread that fetches an XML list over HTTP, parses it with
 * ItemListParser, and rebuilds both the visible list and the contents array in the same order.
 * Choosing an item, through Open or onItemSelected, stores it in selected and shows a confirmation
 * alert whose Download command sends the request through SmsSender. The busy flag covers the
 * loading thread, and status popups report progress until the loader's finally block clears them.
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

/**
 * <p>Screen that loads the rich content items of a service and lets the user
 * request the selected item by SMS.</p>
 */
public final class RichContentScreen extends ScrollMenu implements MenuListener,CommandListener {
   /**
    * Set by Refresh and cleared in the loader's finally block; while true, the Menu key only
    * closes the options menu.
    */
   boolean busy = false;
    /**
     * Category whose code goes into the request as service_code.
     */
    Category service = null;
    /**
     * Parallel to the list: contents[i] is the store item shown as list item i, so a selected index
     * reads it directly.
     */
    StoreItem[] contents = null;
    /**
     * Set just before the confirmation alert, so commandAction knows which code to send when
     * Download is pressed.
     */
    StoreItem selected = null;

    /**
     * The next display passed here is what Back returns to.
     */
    public  RichContentScreen(MIDlet midlet,String title, Category service,Displayable nextDisplay){
       super(midlet,title);
       this.service = service;
       this.setNextDisplay(nextDisplay);
       this.buildMenu();
    }

    /**
     * Refresh is added first; addOption resets the highlight to index 0, so Refresh is highlighted
     * when the menu opens.
     */
    private void buildMenu(){
        this.setListener(this);
        this.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
        this.setRightCommand(new LabelWidget("Back",LabelWidget.kindDefault));
        this.addOption(new ImageMenuCommand("Refresh",ImageMenuCommand.styleDefault));
        this.addOption(new ImageMenuCommand("Open",ImageMenuCommand.styleDefault));
    }

    /**
     * Commands are matched by label text, so these strings must match the labels created in
     * buildMenu.
     */
    public void onMenuCommand(NamedValue menu){
        if (menu.getName().equals("Back")){
            this.closeMenu();
            Display.getDisplay(this.midlet).setCurrent(this.getNextDisplay());
            return;
        }
         if (menu.getName().equals("Menu")){
            if (this.isMenuOpen() || this.busy){
                this.closeMenu();
            }else{
                this.openMenu();
            }
            return;
        }
    }

     public void onOptionCommand(NamedValue menu){
         if (menu.getName().equals("Refresh")){
                // busy is set before the thread starts, so a Menu press during loading cannot
                // reopen the menu.
                Thread s =  new Thread(this.createLoader());
                this.busy = true;
                 s.start();
                this.closeMenu();
         }
         if (menu.getName().equals("Open")){
             Widget item;
             // Open does nothing when no list item is highlighted, but still closes the menu.
             if ((item = this.getSelectedItem()) != null){
                 this.onItemSelected(item);
             }
             this.closeMenu();
             
         }
    }

    public void onItemSelected(Widget item){
           int index=-1;
            // The index must be inside the list; contents is indexed the same way.
            if ((index= this.getSelectedIndex()) > -1 && index < this.getItemCount()){
                
                // Read through the selected index; contents and the list are filled in the same
                // order by the loader.
                this.selected = this.contents[index];
                this.showConfirm("Download content " + this.selected.getName() + "?");
            }
        }


    /**
     * The returned Runnable runs on its own thread and works on this screen's fields and list
     * directly.
     */
    private Runnable createLoader() {
        return new Runnable() {
            private final RichContentScreen screen = RichContentScreen.this;

            public final void run() {
                ItemListParser xmlParser = null;
                HttpConnection c = null;
                DataInputStream in = null;
                String msg = "";
                try {screen.setPopup( new StatusMessage("Connecting","Please wait.."));
                    c = (HttpConnection)Connector.open(Screens.serverUrl + "key=RICH_CONTENTS&service_code=" + screen.service.getCode());
                    c.setRequestMethod(HttpConnection.GET);
                    c.setRequestProperty("Content-Type","text/xml");
                    // Any status from 200 to 299 counts as success.
                    if (c.getResponseCode() >= 200 && c.getResponseCode() < 300) {

                            // A Content-Length that is present but zero or negative aborts; a
                            // missing one lets loading continue.
                            if (c.getHeaderField("Content-Length") != null) {
                                // A Content-Length that is not a number throws
                                // NumberFormatException, which is caught below and reported as a
                                // parser failure.
                                int size = Integer.parseInt(c.getHeaderField("Content-Length"));
                                if (size <= 0){
                                    screen.showWarning("Reload failed. Size unknown...");
                                    return;
                                }
                            }

                            // When the header is missing, string concatenation shows it as "null".
                            screen.setPopup( new StatusMessage("Connected", "Loading content... Size[" + c.getHeaderField("Content-Length") + "bytes] "));

                            xmlParser  = new ItemListParser();
                            in = new DataInputStream(c.openDataInputStream());
                            xmlParser.parse(in);
                            // Only the code "1" fills the list; any other code shows the server's
                            // description instead.
                            if (xmlParser.getResponseCode().equals("1")){

                                // The old list is cleared and contents is reallocated so both hold
                                // the same items at the same indexes.
                                screen.clear();

                                screen.contents = new StoreItem[xmlParser.getItemCount()];
                                for(int i = 0; i < xmlParser.getItemCount();i++){
                                        StoreItem item = xmlParser.getItem(i);
                                        //create buffered item
                                        String name = "Code : " + item.getCode() + " ";
                                        name += "Name : " + item.getName() + " \n";
                                        name += "Price : Rp " + item.getPrice() + " \n";

                                        name += "Type sms [RC " + item.getCode().toUpperCase() + "] for download manualy. ";
                                        CenterLabel m = new CenterLabel(name);

                                        // The preview image is downloaded on this thread, so each
                                        // item waits for its own network request before it is
                                        // added.
                                        m.setIcon(UiHelper.scaleImage(UiHelper.loadRemoteImage(item.getPreview()),50,60));
                                        screen.contents[i] = item;
                                        screen.addItem(m);
                                        
                                        // Counts from one: after the third item the popup reads
                                        // "(3)Item loaded...".
                                        screen.setPopup( new StatusMessage("Loading Item", "(" + (i+1) + ")Item loaded..."));
                                    }
                                // Vibration and sound happen only after the whole list has loaded.
                                UiHelper.vibrate(Display.getDisplay(screen.midlet));
                                UiHelper.playSound("congrats.amr");
                            }else{
                                 screen.showWarning("Message from server : " + xmlParser.getDescription());
                            }
                    } else
                        screen.showWarning("Reload failed. Server response " + c.getResponseCode() + "...");

                }
                catch(Exception e) {
                    // ConnectionNotFoundException gets a short message; any other failure,
                    // including HTTP, number and parse errors, is reported with its class name and
                    // message.
                    msg = ((e instanceof ConnectionNotFoundException) ? "Connection Not Found...!" : "XML Parser failed...! " + e.getClass().getName() + " [" + e.getMessage() + "]");
                    e.printStackTrace();
                    screen.showWarning(msg);
                    // The early return still runs the finally block.
                    return;
                }
                finally {
                    // Runs on every path, including the early returns, so the stream and
                    // connection are closed, the menu freed and the status popup never stays up.
                    Screens.closeConnection(in, c);
                    screen.busy = false;
                    Runtime.getRuntime().gc();
                    screen.clearPopup();
                    screen.refresh();
                }
            }
        };
    }


    /**
     * Also called from the loader thread. The alert has no next screen set, so dismissing it
     * returns to the display that was current before it.
     */
    final void showWarning(String text) {
       Alert alert;
       alert = new Alert("Warning", text , UiHelper.loadImage("warning.png"), AlertType.ERROR) ;
       // The warning stays until the user dismisses it.
       alert.setTimeout(Alert.FOREVER);
       UiHelper.playSound("boink.amr");
       Display.getDisplay(RichContentScreen.getMidlet(this)).setCurrent(alert);

   }

  /**
   * With a command listener set, the alert does not dismiss itself, so commandAction must choose
   * the next screen for both commands.
   */
  private void showConfirm(String text) {
       Alert alert;
       alert = new Alert("Confirm", text , UiHelper.loadImage("question.png"), AlertType.CONFIRMATION) ;
       alert.setTimeout(Alert.FOREVER);
       alert.setCommandListener(this);
       alert.addCommand(new Command ("Download",Command.OK, 1));
       alert.addCommand(new Command ("Cancel",Command.CANCEL, 1));
       UiHelper.vibrate(Display.getDisplay(this.midlet));
       Display.getDisplay(this.midlet).setCurrent(alert);
   }

     public void commandAction(Command command,
            Displayable  display) {
       if (command.getCommandType() == Command.OK){ // request the selected content by SMS
           // This screen goes back up before the SMS thread starts, so its confirmation comes after.
           Display.getDisplay(this.midlet).setCurrent(this);
           SmsSender sms = new SmsSender (this.midlet);
           // Example: an item with code "ab12" sends the text "RC ab12".
           sms.send("5555","RC "+ this.selected.getCode());
           return;
       }else if ((command.getCommandType() == Command.CANCEL) || (command == Alert.DISMISS_COMMAND)){
       }else{
           return;
       }
       
       // After cancel, this screen is shown again.
       Display.getDisplay(this.midlet).setCurrent(this);

    }


    /**
     * Static accessor for the inherited midlet field, used by showWarning.
     */
    private static MIDlet getMidlet(RichContentScreen screen) {
        return screen.midlet;
    }







}
