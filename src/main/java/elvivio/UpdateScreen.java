/*
 * Shows the items of one feed and reloads them on request. Refresh starts a background thread that
 * opens the channel's address over HTTP and parses the answer with RssParser. It then rebuilds the
 * list with one CenterLabel per item and keeps the parsed items in feeds, so a list index leads
 * back to its feed item. Selecting an item opens a BackScreen that returns here. Back returns to
 * the display given at construction, and Menu opens or shuts the options menu.
 */
package elvivio;

import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * <p>Screen of one feed: Refresh fetches the feed's address and lists its items, and selecting
 * an item shows it whole.</p>
 */
public final class UpdateScreen extends ScrollMenu implements MenuListener {
    /** Room for the items of one fetch; RssParser stores no more than this. */
    private static final int MAX_ITEMS = 50;
    Channel channel = null;
    /**
     * Parallel to the list: feeds[i] is the feed item shown as list item i.
     */
    FeedInfo[] feeds = null;

    public UpdateScreen(MIDlet midlet, String title, Channel channel, Displayable nextDisplay){
        super(midlet,title);
        this.channel = channel;
        this.setNextDisplay(nextDisplay);
        this.setListener(this);
        this.setLeftCommand(new LabelWidget("Menu",LabelWidget.kindMenu));
        // The handlers match commands by their label text, so renaming "Back", "Menu" or "Refresh"
        // needs the same change in onMenuCommand or onOptionCommand.
        this.setRightCommand(new LabelWidget("Back",LabelWidget.kindDefault));
        this.addOption(new ImageMenuCommand("Refresh",ImageMenuCommand.OPT_RELOAD));
    }

    public void onMenuCommand(NamedValue menu){
        if (menu.getName().equals("Back")){
            this.closeMenu();
            Display.getDisplay(this.midlet).setCurrent(this.getNextDisplay());
        }else if (menu.getName().equals("Menu")){
            if (this.isMenuOpen()){
                this.closeMenu();
            }else{
                this.openMenu();
            }
        }
    }

    public void onOptionCommand(NamedValue menu){
        if (menu.getName().equals("Refresh")){
            // Loading runs on its own thread so the network read does not hold up the thread that
            // delivered the command. The menu is closed straight away, before loading ends.
            new Thread(this.createLoader()).start();
        }
        this.closeMenu();
    }

    public void onItemSelected(Widget item){
        // The selected index is used directly into feeds, which lines up only with a list that the
        // loader filled from that same array.
        FeedInfo feed = this.feeds[this.getSelectedIndex()];
        // Passing this screen as the previous display makes Back on the detail screen return here.
        BackScreen screen = new BackScreen(this.midlet, this, this.title);
        screen.addLine(feed.getTitle());
        screen.addLine(feed.getPubDate());
        screen.addLine(UiHelper.stripTags(feed.getDescription()));
        screen.addLine(feed.getLink());
        Display.getDisplay(this.midlet).setCurrent(screen);
    }

    private Runnable createLoader(){
        return new Runnable(){
            public final void run(){
                HttpConnection c = null;
                DataInputStream in = null;
                try{
                    setPopup(new StatusMessage("Connecting","Please wait.."));
                    c = (HttpConnection)Connector.open(channel.getUrl());
                    c.setRequestMethod(HttpConnection.GET);
                    // Any status outside 200 to 299 stops the load. For example, 404 shows the
                    // warning, and the finally block still closes the connection and clears the
                    // popup.
                    if (c.getResponseCode() < 200 || c.getResponseCode() >= 300){
                        Screens.showError(midlet,"Reload failed. Server response "+c.getResponseCode()+"...");
                        return;
                    }
                    // A missing Content-Length is allowed; only an explicit value of 0 or less
                    // stops the load. A value that is not a number throws and ends in the catch
                    // below.
                    if (c.getHeaderField("Content-Length") != null && Integer.parseInt(c.getHeaderField("Content-Length")) <= 0){
                        Screens.showError(midlet,"Reload failed. Size unknown...");
                        return;
                    }
                    setPopup(new StatusMessage("Connected","Loading content... Size["+c.getHeaderField("Content-Length")+"bytes] "));
                    RssParser parser = new RssParser(MAX_ITEMS, channel.getUrl());
                    in = new DataInputStream(c.openDataInputStream());
                    parser.parse(in);
                    // RssParser reports a broken feed only by finding no items.
                    if (parser.getItemCount() == 0){
                        Screens.showError(midlet,"No items in RSS feed!");
                        return;
                    }
                    Channel feed = parser.getChannel();
                    if (feed.getLogo() != null){
                        // When the feed names an image, the channel logo becomes the screen's
                        // header.
                        setHeader(feed.getLogo().getImage());
                    }
                    // Lays the list out again below the header, if one was set.
                    reset();
                    // The old items are removed before new ones are added, so a second Refresh
                    // replaces the list rather than appending to it.
                    clear();
                    feeds = feed.getItems();
                    // Each of the parser's items becomes one list item, in the same order, which
                    // keeps feeds[i] matched to list item i.
                    for (int i = 0; i < parser.getItemCount(); i++){
                        // The label holds the title, a line break, and the description with its
                        // tags removed. The first image src found in the description, if any, is
                        // fetched and scaled to 50 by 60 as the icon.
                        CenterLabel m = new CenterLabel(feeds[i].getTitle()+" \n"+UiHelper.stripTags(feeds[i].getDescription()));
                        String src = UiHelper.extractImageSrc(feeds[i].getDescription());
                        if (src != null){
                            m.setIcon(UiHelper.scaleImage(UiHelper.loadRemoteImage(src),50,60));
                        }
                        addItem(m);
                        setPopup(new StatusMessage("Loading Item","("+(i+1)+")Item loaded..."));
                    }
                    UiHelper.vibrate(Display.getDisplay(midlet));
                    UiHelper.playSound("congrats.amr");
                }catch(Exception e){
                    e.printStackTrace();
                    // ConnectionNotFoundException gets its own message. Every other exception,
                    // such as a refused connection, is reported as a parser failure with its class
                    // name and message.
                    Screens.showError(midlet,(e instanceof ConnectionNotFoundException) ? "Connection Not Found...!" : "XML Parser failed...! "+e.getClass().getName()+" ["+e.getMessage()+"]");
                }finally{
                    // The finally block also runs after each early return. So whatever the
                    // outcome, the stream and connection are closed, the popup is cleared and the
                    // screen is repainted.
                    Screens.closeConnection(in, c);
                    Runtime.getRuntime().gc();
                    clearPopup();
                    refresh();
                }
            }
        };
    }
}
