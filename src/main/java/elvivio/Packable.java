package elvivio;

import java.io.IOException;

/**
 *<p>serialization item stored in record store</p>
 * <p> RecordStore doesn't know anything about java type, but only byte so , implementing class should do the byte conversion for Java data type so it can be stored and restored
 */
public interface Packable {

    /**
     * Serialize item
     * @return byte array of data item
     * @throws IOException
     *
     */
    public byte[] toBytes() throws IOException;

    /**
     * Retrieve data item from specified byte array. The object should
     * assign itself for value base on given data.
     * @param bi byte array of of object item
     *
     * @throws IOException
     */
    public void  fromBytes(byte[] bi)throws IOException;

}
