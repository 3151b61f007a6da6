/*
 * Holds a category's code, name and content count, and turns them into bytes and back. The setters
 * replace null strings with "-", so neither the Vector constructor nor fromBytes leaves a null
 * field. toBytes and fromBytes must keep the same field order.
 */
package elvivio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Category implements Packable {
	private String code 	 = "";
	private String name 	 = "";  
	private int contentCount = 0;

	public Category() {}

	public Category(Vector v) {
		// Fix the null values
		setCode(v.elementAt(0) == null ? "-" : v.elementAt(0).toString() );
		setName(v.elementAt(1)  == null ? "-" : v.elementAt(1).toString() );
		// A missing count becomes 0, but non-numeric text makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		setContentCount(v.elementAt(2)  == null ? 0 : Integer.parseInt(v.elementAt(2).toString()) );
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String aCode) {
		code = (aCode == null ? "-" : aCode);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String s) {
		name = (s == null ? "-" : s);
	}
	
	public final int getContentCount() {
		return contentCount;
	}

	public final void setContentCount(int aContentCount) {
		contentCount = aContentCount;
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);

		// writeUTF puts a two-byte length before each string's bytes, and writeInt adds four
		// bytes. fromBytes reads them back in exactly this order.
		out.writeUTF(getCode());
		out.writeUTF(getName());
		out.writeInt(getContentCount());

		out.flush();

		return baos.toByteArray();
	}

	public final void fromBytes(byte[] arr) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(arr);
		DataInputStream in = new DataInputStream(bais);

		setCode(in.readUTF());
		setName(in.readUTF());
		setContentCount(in.readInt());

		in.close();
	}
}
