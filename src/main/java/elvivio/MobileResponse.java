package elvivio;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * <code>MobileResponse</code> provides parsing for simple response
 */
public final class MobileResponse{
    
    
  /**
   * Created anew on each parse call.
   */
  private org.kxml2.io.KXmlParser xpp;

  /**
   * message code.
   */
  private String responseCode = "-1";

  /**
   * Description text returned by the server; empty until parsed.
   */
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
    // Any failure, including a non-numeric count, is printed and swallowed; fields keep what was
    // read, so responseCode stays "-1" if parsing stopped before that tag.
    try{

      xpp.setInput(new InputStreamReader(is));

      xpp.next();

      // Event type 2 is a start tag. The document must give responsecode, desc, dtm and itemcount
      // in that order, then item elements, each holding service-name and program-count.
      xpp.require(2, null, "mobile-response");
      do{
          xpp.nextTag(); xpp.require(2, null, "responsecode");
          this.responseCode = xpp.nextText(); xpp.require(3, null, "responsecode"); xpp.nextTag();

          xpp.require(2, null, "desc");
          this.description = xpp.nextText();
           xpp.require(3, null, "desc");
          xpp.nextTag();
          xpp.require(2, null, "dtm");
          String datetime = xpp.nextText();
          xpp.require(3, null, "dtm");
          xpp.nextTag();
          xpp.require(2, null, "itemcount");
          // The stored items come from the item elements read, not from this count.
          int itemCount = Integer.parseInt(xpp.nextText());
          xpp.require(3, null, "itemcount");
          
          // 3 is the end tag event
          while(xpp.nextTag() != 3){
             xpp.require(2, null,"item");
              ServiceItem item = new ServiceItem();
              while(xpp.nextTag() != 3){
                    xpp.require(2, null, "service-name");
                    item.setServiceName(xpp.nextText());
                    xpp.require(3, null, "service-name");
                    xpp.nextTag();
                    
                    xpp.require(2, null, "program-count");
                    item.setProgramCount(Integer.parseInt(xpp.nextText()));
                    xpp.require(3, null, "program-count");

              }
              this.items.addElement(item);
              xpp.require(3, null, "item");

          }
      }while(xpp.getName().equals("item"));
        xpp.require(3, null, "mobile-response");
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
   * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
   */
  public final ServiceItem getItem(int index) {
    return (ServiceItem)this.items.elementAt(index);
  }

   public final String getDescription() {
    return this.description;
  }

}
