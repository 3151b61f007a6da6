package elvivio;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for menu canvases with a title bar, an optional header image, a bottom bar
 * with soft key commands and a popup option menu.
 * This class is abstract, and must be implemented in order to provide the functionality of its abstract methods
 * (scrolling, selection and item drawing).
 */
public abstract class MenuCanvas  extends GameCanvas  {
    
    
    /**
     * title of this menu canvas
     */
    protected String title ;
    
    /**
     * Optional image drawn between the title bar and the body; when set, the body starts below it.
     */
    protected Image header;
    
    /**
     * image tiled across the title bar and the bottom bar
     */
    protected Image barImage;
    /**
     * default up arrow image used by child classes
     */
    protected Image upArrow;
    /**
     * default down arrow image used by child classes
     */
    protected Image downArrow ;
    /**
     * Listener for menu
     */
    protected MenuListener listener ;
    /**
     * Label for left soft key command
     */
    protected LabelWidget leftCommand;
    /**
     * Label for right soft key command
     */
    protected LabelWidget rightCommand ;
    /**
     * Text color properties : background of this menu
     */
    protected int backColor = 0xECE9D8 ;
    /**
     * Text color properties : border color
     */
    protected int lineColor = 0x7A96DF ;
    /**
     * Text color properties : title
     */
    protected int titleColor = 0xFFFFFF ;
    /**
     * Text color properties : item label color
     */
    protected int itemColor = 0xFFFFFF ;
    /**
     * option menu items
     */
    protected Vector options = new Vector();
    /**
     * Left margin for all items
     */
    protected int leftMargin = 3 ;
    /**
     * top position of canvas body
     */
    protected int topY = 0 ;
    /**
     * width of the canvas
     */
    protected int width = 0 ;
    /**
     * height of the canvas
     */
    protected int height = 0 ;
    /**
     * bottom position of canvas body (start of the bottom bar)
     */
    protected int bottomY = 0 ;
    /**
     * title bar height
     */
    protected int titleHeight = 21 ;
    /**
     * default canvas font
     */
    protected Font font =  UiHelper.getDefaultFont();
    /**
     * MIDlet which owns this canvas
     */
    protected MIDlet midlet ;
    /**
     * True while the popup option menu is shown; up, down and fire then act on its items instead
     * of the body.
     */
    protected boolean menuOpen = false ;
    /**
     * Index into options of the highlighted option; -1 until the first item is added.
     */
    protected int selectedIndex = -1;
    protected Displayable nextDisplay ;

     /**
      * Dialog drawn over everything else in paint; null when none is shown.
      */
     private StatusMessage popup = null;
    /**
     * create new instance of {@link MenuCanvas} with given non image title and midlet
     * @param midlet current midlet
     * @param title menu title
     */
    public MenuCanvas(MIDlet midlet, String title){
        this(midlet,title,null);
    }


    /**
     * create new instance of {@link MenuCanvas} with given non image title, header image and midlet
     * @param midlet current midlet
     * @param title menu title
     * @param header header images
     */
    public MenuCanvas(MIDlet midlet, String title, Image header){
        super(false);
        this.title =  title;
        this.header = header;
        this.midlet = midlet;
        this.barImage = UiHelper.loadImage("bar.gif");
        this.upArrow = UiHelper.loadImage("moveUp.png");
        this.downArrow = UiHelper.loadImage("moveDown.png");
        this.setFullScreenMode(true);
        // The body starts below the title bar, and below the header when there is one.
        this.setLayout(header != null ? header.getHeight() + this.titleHeight : this.titleHeight,this.getWidth(),this.getHeight());
    }


     /**
      * set visible area of canvas ohter than reserved for header and button menu
     * @param y y offset of first line below title
     * @param tWidth width of canvas
     * @param tHeight height of canvas
     */
    protected final void setLayout(int y,int tWidth,int tHeight){
        this.width = tWidth;
        this.height = tHeight;
        this.topY =  y;
        this.bottomY = tHeight - this.titleHeight ; //reserve area for bottom bar
    }

    /**
     * Resolution/size of the view has been changed by user
     * @param mWidth width of new canvas
     * @param mHeight height of new canvas
     */
    protected void sizeChanged(int mWidth,int mHeight){
        // Keeps the body below the header when there is one; setLayout moves the bottom bar.
        this.setLayout(header != null ? header.getHeight() + this.titleHeight : this.titleHeight, mWidth, mHeight);
    }

    /**
     * refresh the display
     */
    protected final void refresh(){
        // Flushes pending repaints first, then queues a new one so the latest state is painted.
        this.serviceRepaints();
        this.repaint();
    }

    public void paint(Graphics g){
        // The colour is saved around the background fill so drawItems starts with the colour the
        // caller set.
        int x  = g.getColor();
        drawBackground(g);
        g.setColor(x);
        // Items are drawn first so the title, header, bars, commands, menu and popup cover any
        // content scrolled under them.
        this.drawItems(g);
        this.drawTitle(g);
        this.drawHeader(g);
        this.drawBottomBar(g);
        this.drawCommands(g);
        this.drawMenu(g);

        if (this.popup !=null){
            UiHelper.drawDialog(this.popup.getTitle(),this.popup.getText(),g,width,height);
        }
    }

    
    protected final void drawTitle(Graphics g){
         //=== TOP BAR
         g.setFont(this.font);
        // The bar image is drawn at every pixel column, so the bar is filled whatever the image
        // width.
        for(int i= 0; i < this.width;i++ ){//iterate
            g.drawImage(this.barImage,i,0,Graphics.LEFT|Graphics.TOP);
        }

        g.setColor(this.titleColor);
         String title = this.title;
         // A title is cut only when it is both too wide and over 20 characters: a 25-character
         // title becomes its first 10 characters plus "...".
         if (UiHelper.getPaddedWidth( this.font,title) > this.width && title.length()> 20){
            title = title.substring(0,10) + "...";
        }
         // Half the padded width, used to centre the title horizontally.
         int titleWidth = UiHelper.getPaddedWidth( this.font,title) / 2;
         g.drawString(title, (this.width/2) - titleWidth,2, Graphics.TOP|Graphics.LEFT);

         g.setColor(this.lineColor);
         g.drawLine(0,this.titleHeight,this.width,this.titleHeight);
         //=== END TOP BAR
    }

     protected void drawBottomBar(Graphics g){
        for(int i= 0; i < this.width;i++ ){//iterate
            g.drawImage(this.barImage,i,this.bottomY,Graphics.LEFT|Graphics.TOP);
        }
        g.drawLine(0,this.bottomY,this.width,this.bottomY);
    }

      private void drawBackground(Graphics g){
        //=== SHOW BACKGROUND
        g.setColor(this.backColor);
        g.fillRect(0,0,this.width,this.height);

        g.drawRect(0,this.bottomY,this.width,this.bottomY);
        //=== END BACKGROUND
    }

    protected void keyRepeated(int keyCode){
        this.keyPressed(keyCode);
    }

     /**
     * Response to key pressed operation. this method is also responsible to process keypad (soft) command (
     * navigation, scroll to scroll down) and menu command
     *
     * @param   keyCode code of key pressed
     */
    protected void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        String keyName = this.getKeyName(keyCode).toUpperCase();

        // Game actions are checked before the soft keys, so a key mapped to both acts as the game
        // action.
        if (gameAction == Canvas.UP ) {//up
            if (this.menuOpen){
                // Selection wraps: up from the first item goes to the last, and down from the last
                // goes to the first.
                if (this.selectedIndex == 0){
                    this.selectedIndex = this.options.size()-1;
                }else{
                    this.selectedIndex --;
                }
            }else
               scrollUp(); //scroll up

        }else if (gameAction == Canvas.DOWN) {
            if (this.menuOpen){
                if (this.selectedIndex == this.options.size()-1){
                    this.selectedIndex = 0;
                }else{
                    this.selectedIndex ++;
                }
            }else
                scrollDown();
        }else if ( UiHelper.isLeftSoftKey(keyName, keyCode)) {//left soft menu
             if (this.listener != null){
                if (this.leftCommand != null)
                    this.listener.onMenuCommand(this.leftCommand);
            }
        }else if (UiHelper.isRightSoftKey(keyName, keyCode)){//right
             if (this.listener != null){
                if (this.rightCommand != null){

                    this.listener.onMenuCommand(this.rightCommand);
                }
            }
        }else if (gameAction == Canvas.FIRE){ //press on option command

            if (this.menuOpen){
                if (this.selectedIndex > -1 && this.selectedIndex < this.options.size()){
                    ImageMenuCommand item = (ImageMenuCommand)options.elementAt(this.selectedIndex);
                    this.listener.onOptionCommand(item);
                }

            }else{
                select();
            }
        }
        // Every key, handled or not, ends with a repaint.
        this.refresh();
    }

     public final void setHeader(Image image ){
        if (image != null){
            // Resets the layout to the full canvas first, so repeated calls do not stack header
            // offsets.
            this.setLayout(this.titleHeight,this.getWidth(),this.getHeight());
            this.header = image;
            // Example: a 21-pixel title and 40-pixel header give topY 61; the height stays the
            // canvas height.
            this.setLayout(this.header.getHeight() + this.titleHeight,this.width,this.height);
            this.refresh();
        }
    }

    protected final void drawHeader(Graphics g){
        if (this.header !=null){
            g.setColor(0xFFFFFF);
            // White backing, so a header narrower than the canvas sits on a white strip.
            g.fillRect(0, this.titleHeight, this.width, this.header.getHeight());
            g.drawImage(this.header,(this.width/2) - (this.header.getWidth()/2),this.titleHeight,Graphics.LEFT|Graphics.TOP);
            g.setColor(0xACA899); //border
            g.drawLine(0,this.titleHeight,this.width,this.titleHeight);
             g.drawLine(0,this.topY,this.width,this.topY);
        }
    }
    public abstract void scrollUp();
    public abstract void scrollDown();
    public abstract void select() ;

    public abstract void drawItems(Graphics g);




    /**
    * set or change left command menu
    * @param menu left menu label
    */
    public final void setLeftCommand(LabelWidget menu){
        this.leftCommand = menu;
    }

    /**
    * set right menu label
    * @param menu right menu label
    */
    public final void setRightCommand(LabelWidget menu){
        this.rightCommand = menu;
    }

    public final boolean isMenuOpen(){
        return this.menuOpen;
    }

     public final void setListener(MenuListener listener){
        this.listener = listener;
    }

    /**
     * Adding any item moves the highlight to the first item.
     */
    public final void addOption(ImageMenuCommand item){
        this.selectedIndex = 0;
        this.options.addElement(item);
    }
    /**
     * selectedIndex is left unchanged.
     */
    public final void clearOptions(){
        this.options.removeAllElements();
    }

    protected final void drawCommands(Graphics g){
        if (this.leftCommand != null ){
            g.setColor(this.itemColor);
            this.leftCommand.drawLabel(g,this.leftMargin,this.bottomY+2);
        }
        if (this.rightCommand != null ){
            g.setColor(this.itemColor);
            Font font = g.getFont();
            // The right command is right-aligned using its padded width in the current graphics
            // font.
            int wd =  UiHelper.getPaddedWidth( font,this.rightCommand.getName());
            this.rightCommand.drawLabel(g,this.width - wd ,this.bottomY + 2);
        }
    }

    public final void openMenu(){
        this.menuOpen = true;
    }

     public final void closeMenu(){
        this.menuOpen = false;
    }

    /**
     * Set next displayable after closing this menu
     * @param disp {@link javax.microedition.lcdui.Displayable}
     */
    public final void setNextDisplay(Displayable disp){
        this.nextDisplay = disp;
    }

    public final Displayable getNextDisplay(){
        return this.nextDisplay;
    }



    private void drawMenu(Graphics g){
        if (this.menuOpen){
            int space = ImageMenuCommand.itemHeight;
            if (this.options.size() > 0){ //there are item ti draw
                // The menu height is one row per item plus 5 pixels, placed 2 pixels above the
                // bottom bar; 3 items of 20 pixels give 65 pixels.
                int menuSize = (space* this.options.size()) + 5;
                int position = this.bottomY - menuSize - 2;

                // Fixed width; labels are not measured.
                int widthM = 150;
                g.setColor(0xACA899);
                // The grey outline is drawn first and offset by one pixel, so only its right and
                // bottom edges show past the white panel.
                g.drawRect(3,position + 1,widthM,menuSize-1);
                g.setColor(0xFFFFFF);
                g.fillRect(2,position,widthM,menuSize -1);
                g.setColor(0xFF9900);
                g.drawRect(2,position,widthM,menuSize -1);

                int y = position + 3 ;
                g.setFont(UiHelper.getSmallFont());
                for(int i=0; i < this.options.size();i++){
                    ImageMenuCommand item = (ImageMenuCommand)this.options.elementAt(i);
                    if (i == this.selectedIndex ){//this item is focused
                        item.drawItem(g,5,y,widthM,true);
                    }else{
                        item.drawItem(g,5,y,widthM,false);
                    }
                    y += space;
                }

            }
        }
    }

      /**
       * Replaces any current dialog and repaints at once.
       */
      public final void setPopup(StatusMessage popup) {
        this.popup = popup;
        this.refresh();
    }


     public final void clearPopup() {
        this.popup = null;
        this.refresh();
    }


}
