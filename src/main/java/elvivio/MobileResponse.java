/*
 * Reads a mobile-response XML document through a kXML pull parser into a response code, a
 * description and a list of ServiceItem entries, each holding a service name and a program count.
 * Call parse before the getters: until then the code is "-1", the description is empty and there
 * are no items. Any failure inside parse is printed and swallowed, so the fields keep whatever was
 * read before the error. The dtm and itemcount values are checked in sequence but not kept.
 */
package elvivio;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * <code>MobileResponse</code> provides parsing for simple response
 */
public final class MobileResponse{
    
    
  private org.kxml2.io.KXmlParser xpp;

  /**
   * message code.
   */
  private String responseCode = "-1";

  private String description = "";


  private Vector items = new Vector();

  public MobileResponse() {
  }

  /**
   * Parse a mobile-response xml document.
   *
   * @param is stream of the xml document.
   */
  public final void parse(DataInputStream is) {
        this.xpp = new org.kxml2.io.KXmlParser();
    try{

      xpp.setInput(new InputStreamReader(is));

      xpp.next();

      // The document must give responsecode, desc, dtm and itemcount in that order, then item
      // elements, each holding service-name and program-count.
      xpp.require(XmlPullParser.START_TAG, null, "mobile-response");
      // Normally runs once: the item loop ends on the closing mobile-response tag, whose name is
      // not "item".
      do{
          xpp.nextTag(); xpp.require(XmlPullParser.START_TAG, null, "responsecode");
          this.responseCode = xpp.nextText(); xpp.require(XmlPullParser.END_TAG, null, "responsecode"); xpp.nextTag();

          xpp.require(XmlPullParser.START_TAG, null, "desc");
          this.description = xpp.nextText();
           xpp.require(XmlPullParser.END_TAG, null, "desc");
          xpp.nextTag();
          xpp.require(XmlPullParser.START_TAG, null, "dtm");
          xpp.nextText();
          xpp.require(XmlPullParser.END_TAG, null, "dtm");
          xpp.nextTag();
          xpp.require(XmlPullParser.START_TAG, null, "itemcount");
          // Must parse as an integer, or NumberFormatException ends parsing; the count comes from
          // the item elements instead.
          Integer.parseInt(xpp.nextText());
          xpp.require(XmlPullParser.END_TAG, null, "itemcount");
          
          // Each start tag here must be an item; the END_TAG that ends the loop is the closing
          // mobile-response tag.
          while(xpp.nextTag() != XmlPullParser.END_TAG){
             xpp.require(XmlPullParser.START_TAG, null,"item");
              ServiceItem item = new ServiceItem();
              // After program-count closes, nextTag reaches the item's own END_TAG and the loop
              // ends; a repeated pair overwrites the earlier values.
              while(xpp.nextTag() != XmlPullParser.END_TAG){
                    xpp.require(XmlPullParser.START_TAG, null, "service-name");
                    item.setServiceName(xpp.nextText());
                    xpp.require(XmlPullParser.END_TAG, null, "service-name");
                    xpp.nextTag();
                    
                    xpp.require(XmlPullParser.START_TAG, null, "program-count");
                    item.setProgramCount(Integer.parseInt(xpp.nextText()));
                    xpp.require(XmlPullParser.END_TAG, null, "program-count");

              }
              this.items.addElement(item);
              xpp.require(XmlPullParser.END_TAG, null, "item");

          }
      }while(xpp.getName().equals("item"));
        xpp.require(XmlPullParser.END_TAG, null, "mobile-response");
        }catch(Exception e){
            e.printStackTrace();
        }
  }

  public final int getItemCount(){
      return this.items.size();
  }

  public final String getResponseCode() {
    return this.responseCode;
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException outside 0 to getItemCount() - 1.
   */
  public final ServiceItem getItem(int index) {
    return (ServiceItem)this.items.elementAt(index);
  }

   public final String getDescription() {
    return this.description;
  }

}
