/*
 * Shows added text lines as wrapped text that scrolls one line height per key press. Each paint,
 * drawItems recomputes the content height, the scroll flags, the scroll step and the thumb height.
 * scrollUp and scrollDown then act on the values from the last paint. scrollPos is the y of the
 * first line: it starts at topY and falls below it as the content scrolls down.
 */
package elvivio;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScrollMenuCanvas extends MenuCanvas {
    private Vector lines = new Vector();
    private int scrollPos = 0 ;
    private int contentHeight = 0;
    private int viewHeight = 0 ;
    private boolean canScrollUp = false;
    private boolean canScrollDown = false;
    protected int lineHeight = 0;

    protected int thumbY = 0;
    protected int scrollBarWidth = 5;
    protected int thumbHeight = 0;
    protected int scrollStep = 0;

    public ScrollMenuCanvas(MIDlet midlet, String title){
        super(midlet,title);
        this.itemColor = 0x3366;

        
        this.scrollPos = this.topY ;
        // Reduces to bottomY - topY. Example: height 320 with a 21-pixel title gives topY 21,
        // bottomY 299 and viewHeight 278.
        this.viewHeight = this.height  - (this.height - this.bottomY) - this.topY;
        this.lineHeight = this.font.getHeight() ;

         this.thumbY = this.topY;
        this.thumbHeight =  this.viewHeight;

       
        // Zero until drawItems finds overflowing content; it then becomes 5 and keeps that value.
        this.scrollBarWidth = 0;
        this.scrollStep = 0;
    }


    public final void addLine(String text){
        this.lines.addElement(text);
    }

    public final void scrollUp(){
        
        // Moves the content down one line while its top is above topY; otherwise it snaps the text
        // and the thumb back to the top.
        if (this.scrollPos < this.topY && this.canScrollUp){
            this.scrollPos += this.lineHeight;
            this.thumbY -= this.scrollStep;
        }else{
            this.scrollPos = this.topY;
            this.thumbY = this.topY;
        }
    }

    public final void scrollDown(){
        // Moves the content up one line only while it overflows the view and the last line reached
        // the bottom bar at the last paint.
        if (this.contentHeight > this.viewHeight  && this.canScrollDown){
            this.scrollPos -= this.lineHeight;
            this.thumbY += this.scrollStep;
            
        }
    }
    public final void select(){}
    
    public final void drawScrollBar(Graphics g){
        if (this.thumbHeight != this.viewHeight){ // only when the content does not fit
            g.setColor(0x999999);
                g.fillRect(this.width - scrollBarWidth,topY, scrollBarWidth,this.viewHeight);

            g.setColor(0xCCCCCC);
                g.fillRect(this.width - scrollBarWidth, this.thumbY, scrollBarWidth,this.thumbHeight);

            g.setColor(0xC666666);
                g.drawRect(this.width - scrollBarWidth, this.thumbY, scrollBarWidth,this.thumbHeight);
        }
    }

    public final void drawItems(Graphics g){
        this.contentHeight = 0;
        this.thumbHeight =  this.viewHeight;
        
        g.setFont(UiHelper.getSmallFont());
        g.setColor(this.itemColor);
        int y = this.scrollPos;
        for(int i=0; i < this.lines.size();i++){
           // Set from scrollPos alone, so every line gives the same value.
           this.canScrollUp = (this.scrollPos < this.topY);
            String  text = this.lines.elementAt(i).toString();
            int tHeight = UiHelper.drawWrappedText(text,g,this.leftMargin,y,this.width - this.leftMargin - this.scrollBarWidth * 2);

            // Overwritten for each line, so only the last line decides whether the text reaches
            // the bottom bar.
            this.canScrollDown = ((y + tHeight) >= this.bottomY);
             y += tHeight;
             contentHeight += tHeight;
        }

        if (this.contentHeight > this.viewHeight ){

            this.scrollBarWidth = 5 ;
            // Example: viewHeight 278, contentHeight 400 and lineHeight 14 give left 122, turns 8
            // and scrollStep ceil(278/122) = 3, so the thumb height becomes 278 - 24 = 254.
            int left = this.contentHeight - this.viewHeight;
             int turns =  left / this.lineHeight;
             this.scrollStep =  (int)  Math.ceil((double)this.viewHeight/left);
             for (int i = 0 ; i < turns ; i++){
                 this.thumbHeight = this.thumbHeight  - this.scrollStep;
             }
        }

        if (this.canScrollUp){
            g.drawImage(this.upArrow,this.width - this.upArrow.getWidth() - 5,this.topY + 5,0);
        }

        if (this.canScrollDown){
            g.drawImage(this.downArrow,this.width - this.downArrow.getWidth() - 5, this.bottomY - this.upArrow.getHeight() - 5,0);
        }
        // Keeps the thumb at least 15 pixels tall however long the content is.
        if (this.thumbHeight <15) this.thumbHeight = 15;
        this.drawScrollBar(g);
        
    }
}
