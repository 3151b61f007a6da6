/*
 * Shows a vertical list of widgets on a MenuCanvas with one selected entry, wrapping the selection
 * at both ends and drawing a scroll bar when the items overflow. drawItems lays the items out from
 * offset top and records the content height, the overflow flags and the thumb size. scrollUp and
 * scrollDown read those values later, so scrolling depends on the most recent paint. select passes
 * the selected widget to the listener.
 */
package elvivio;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScrollMenu extends MenuCanvas{
	/**
	 * The selection starts at -1, meaning nothing is selected, and the first addItem sets it to 0.
	 */
	private Vector items=new Vector();
	private int top=0;
	private int contentHeight=0;
	private int viewHeight=0;	
	private boolean moreAbove=false;
	private boolean moreBelow=false;
	private int selectedIndex=-1;
	protected int itemHeight=0;	
	protected int thumbY=0;
	protected int barWidth=5;
	protected int thumbHeight=0;
	protected int thumbStep=0;	
			
	public ScrollMenu(MIDlet midlet,String title){
		super(midlet,title);		
		reset();
	}	
	
	public final void reset(){
		top=topY;
		// Works out to bottomY minus topY. With topY 20 and bottomY 300, the view is 280 pixels
		// tall.
		viewHeight=(height-(height-bottomY))-topY;
		thumbY=topY;
		itemHeight=font.getHeight();
		thumbHeight=viewHeight;
		barWidth=0;
		thumbStep=0;
		selectedIndex=-1;
		moreAbove=false;
		moreBelow=false;
	}
	
	/**
	 * With one item the index is set to 0 and scrollDown wraps, leaving the selection on that item
	 * and the view at the top.
	 */
	public final void addItem(Widget item){
		items.addElement(item);
		// scrollDown below advances the index by one, onto the item just added.
		selectedIndex=(items.size()>=2)?items.size()-2:0;
		scrollDown();
	}	

	public final int getSelectedIndex(){
		return this.selectedIndex;
	}
	
	public final Widget getSelectedItem(){
		if((selectedIndex > -1) && (selectedIndex < items.size())){
			return (Widget)items.elementAt(selectedIndex);
		}
		return null;
	}
	
	public final int getItemCount(){
		return items.size();
	}
	
	public final void scrollUp(){
		if((items.size()==0)||(selectedIndex < 0)){
			return;
		}

		if(selectedIndex==0){
			selectedIndex=items.size()-1;
			// Wrapping to the last item shifts the content so that its bottom lines up with the
			// bottom of the view.
			top=topY+viewHeight-contentHeight;
			thumbY=bottomY-thumbHeight;
			return;
		}
		selectedIndex--;
		Widget item=(Widget)items.elementAt(selectedIndex);
		// Scrolls back one step only when the newly selected item lies entirely above the visible
		// area.
		if(item.getOffsetY()+item.getSafeHeight() <= topY){
			top+=itemHeight+titleHeight;
			thumbY-=thumbStep;
		}
	}	
	
	public final void scrollDown(){
		if((items.size()==0)||(selectedIndex < 0)){
			return;
		}		
		if(selectedIndex==items.size()-1){
			top=topY;
			thumbY=topY;
			selectedIndex=0;
			return;
		}
		
		selectedIndex++;		
		// The overflow flags come from the last drawItems, so before the first paint the selection
		// moves but the view does not.
		if((contentHeight > viewHeight)&&(moreBelow)){
			Widget item=(Widget)items.elementAt(selectedIndex);
			if(item.getOffsetY()+item.getSafeHeight() > bottomY){
				top-=itemHeight+titleHeight;
				thumbY+=thumbStep;
			}
		}
	}
	
	public final void select(){
		if((selectedIndex > -1) && (selectedIndex < items.size())){
			Widget item=(Widget)items.elementAt(selectedIndex);
			listener.onItemSelected(item);			
		}
	}
	
	public final void drawBackground(Graphics g){
		if(thumbHeight==viewHeight){
			//No need to draw
			return;
		}
		if(thumbY < topY){
			thumbY=topY;
		}	
		if(thumbY > bottomY){
			thumbY=bottomY-thumbHeight;
		}
		g.setColor(0x999999);
		g.fillRect(this.width-barWidth,topY,barWidth,viewHeight);
		g.setColor(0xcccccc);
		g.fillRect(this.width-barWidth,thumbY,barWidth,thumbHeight);
		g.setColor(0x0c666666);
		g.drawRect(this.width-barWidth,thumbY,barWidth,thumbHeight);
	}
	
	public final void drawItems(Graphics g){	
		// Clamps the offset so that the content never starts lower than one left margin below the
		// top edge.
		if(top > topY+leftMargin){	
			top=topY+leftMargin;
		}	
		g.setFont(UiHelper.getSmallFont());
		g.setColor(itemColor);
		int itemY=top;
		contentHeight=0;		
		thumbHeight=viewHeight;				
		for(int i=0;i<items.size();i++){			
			this.moreAbove=(top < topY);
			Widget item=(Widget)items.elementAt(i);
			item.setSelected(selectedIndex==i);
			item.paint(g,leftMargin,itemY,width-(leftMargin*2)-barWidth);
			int actualHeight=item.getSafeHeight();
			// Overwritten on each pass, so the flag that is left reflects whether the last item
			// reaches the bottom edge.
			this.moreBelow=((itemY+actualHeight)>=bottomY);
			itemY+=actualHeight;			
			contentHeight+=actualHeight;
		}
					
		if(moreAbove){
			g.drawImage(upArrow,width-upArrow.getWidth()-5,topY+5,0);
		}
		if(moreBelow){
			g.drawImage(downArrow,width-downArrow.getWidth()-5,bottomY-upArrow.getHeight()-5,0);
		}
		//Size the scroll bar when the content overflows
		if(contentHeight > viewHeight){
			//One item height
			itemHeight=contentHeight / items.size();								
			barWidth=5;
			int diff=contentHeight-viewHeight;
			int count=diff / itemHeight;
			// With 20 items in 400 pixels of content and a 280-pixel view, diff is 120 and count
			// is 6. The step is ceil(280/120), which is 3, so the thumb shrinks to 262.
			thumbStep=(int)Math.ceil(viewHeight / (double)diff);
			for(int i=0;i<count;i++){
				thumbHeight-=thumbStep;								
			}
		}
		
		// Sets a minimum thumb size so the thumb stays visible when there are many items.
		if(thumbHeight < 15){
			thumbHeight=15;
		}

		drawBackground(g);
	}
	
	protected final void drawBottomBar(Graphics g){
		super.drawBottomBar(g);
		g.setColor(itemColor);
		// Shows the position in a form like "3/10". With an empty list it reads "0/0".
		String noInfoMsg=(selectedIndex+1)+"/"+items.size();
		int infoMsgWidth=(UiHelper.getPaddedWidth(g.getFont(),noInfoMsg));
		g.drawString(noInfoMsg,width/2 - infoMsgWidth/2,bottomY+2,Graphics.TOP|Graphics.LEFT);
	}	
	
	/**
	 * Only the items are removed. The selection index is kept, but getSelectedItem returns null
	 * while that index is out of range.
	 */
	public final void clear(){
		items.removeAllElements();
	}
}
