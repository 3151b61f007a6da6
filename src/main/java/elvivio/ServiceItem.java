/*
 * Holds a service name and a program count, filled by MobileResponse while parsing or from a
 * Vector, and converts them to and from bytes for a record store. toBytes writes the name as a UTF
 * string followed by the count as a 4-byte int, and fromBytes reads them back in that same order.
 */
package elvivio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ServiceItem implements Packable {
     private String serviceName = "";
     private int programCount = 0 ;

     public ServiceItem(){
     }

    public final String getServiceName(){
         return this.serviceName;
     }

     /**
      * Element 0 is the name and element 1 the count; null gives "-" or 0, and a non-numeric count
      * throws NumberFormatException.
      */
     public ServiceItem(Vector data){
        this.setServiceName(data.elementAt(0)==null?"-":data.elementAt(0).toString());

         this.setProgramCount(data.elementAt(1)==null?0:Integer.parseInt(data.elementAt(1).toString()));

     }
    /**
     * set the name of the service category
     * @param name service name, "-" when null
     */
     public final void setServiceName(String name){
         this.serviceName = name == null?"-":name;
     }

     public final int getProgramCount(){
         return this.programCount;
     }

     public final void setProgramCount(int count){
         this.programCount = count;
     }
    

    public final byte[] toBytes() throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos);

        dos.writeUTF(  this.getServiceName());
        dos.writeInt(this.getProgramCount());

        dos.flush();

        return baos.toByteArray();
    }

     /**
      * Expects bytes written by toBytes; a shorter array ends in EOFException, which is an
      * IOException.
      */
     public final void  fromBytes(byte[] bi) throws IOException{
        ByteArrayInputStream bais = new ByteArrayInputStream(bi);
        DataInputStream dis = new DataInputStream(bais);

        //service name
        this.setServiceName(dis.readUTF());
        //program count
        this.setProgramCount(dis.readInt());

        dis.close();
    }

}
