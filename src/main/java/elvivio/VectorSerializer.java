/*
 * Turns a Vector of Strings, Integers, nulls and Packable objects into bytes and back. The format
 * is an int count followed, for each element, by a tag byte (0 null, 1 Integer, 2 String, 3
 * Packable) and that element's data. deserialize reads exactly the sequence serialize writes, so
 * the two must change together.
 */
package elvivio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Simple vector serializer/deserializer from/to bytes.
 * 
 * 
 */
public final class VectorSerializer {
	/**
	 * Serializes vector to bytes.
	 * 
	 */
	public static byte[] serialize(Vector vec) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		int size = vec.size();
		// Example: ["ab", null] gives 4 count bytes, then tag 2, then 2 length bytes and 2
		// characters for "ab", then tag 0, which is 10 bytes in all.
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			Object o = vec.elementAt(i);
			if (o instanceof String) {
				dos.writeByte(2);
				dos.writeUTF((String) o);
			} else if (o instanceof Integer) {
				dos.writeByte(1);
				dos.writeInt(((Integer) o).intValue());
			} else if (o instanceof Packable) {
				dos.writeByte(3);

				// The class name lets deserialize recreate the object by reflection, so the class
				// needs a public no-argument constructor.
				dos.writeUTF(o.getClass().getName());

				byte b[] = ((Packable) o).toBytes();
				// The length prefix tells the reader how many bytes belong to fromBytes. An empty
				// array writes only the length.
				dos.writeInt(b.length);
				if (b.length > 0)
					dos.write(b);
			} else if (o == null) {
				dos.writeByte(0);
			} else {
				// Any other element type aborts the whole serialization.
				throw new IOException("Cannot persist object of type " + o.getClass().getName());
			}
		}

		dos.flush();

		return bos.toByteArray();
	}

	/**
	 * Deserializes vector from bytes.
	 * 
	 */
	public static Vector deserialize(byte buf[]) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bis);

		Vector vec = new Vector();

		int size = dis.readInt();
		for (int i = 0; i < size; i++) {
			byte type = dis.readByte();

			if (type == 0) { // null
				vec.addElement(null);
			} else if (type == 1) { // Integer
				vec.addElement(new Integer(dis.readInt()));
			} else if (type == 2) { // String
				vec.addElement(dis.readUTF());
			} else if (type == 3) { // object
				String className = dis.readUTF();
				int len = dis.readInt();
				byte b[] = new byte[len];
				// Throws EOFException if fewer than len bytes remain in the buffer.
				dis.readFully(b);

				try {
					Class obj = Class.forName(className);
					Packable o = (Packable) obj.newInstance();
					o.fromBytes(b);
					vec.addElement(o);
				} catch (IOException exc) {
					throw exc;
				} catch (Exception exc) {
					throw new IOException("Exception " + exc.toString());
				}
			} else {
				throw new IOException("Unknown type " + type);
			}
		}

		return vec;
	}
}
