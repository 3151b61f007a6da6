/*
 * Keeps one image url and downloads and decodes it on each getImage call. Nothing is cached, so
 * every call opens a new HTTP connection. Any failure, from opening the connection to decoding the
 * bytes, yields null rather than an exception.
 */
package elvivio;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Holds an image url and loads the image from it.
 * 
 */
public final class RemoteImage {
	private String url;

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final Image getImage() {
		// An unset url returns null without touching the network.
		if (this.url == null)
			return null;

		return loadImage(this.url);
	}

	/**
	 * Loads the image.
	 * 
	 * @param url
	 * @return
	 */
	private static Image loadImage(String url) {
		Image image = null;
		HttpConnection connection = null;
		DataInputStream dis = null;
		ByteArrayOutputStream baos = null;

		try {
			connection = (HttpConnection) Connector.open(url);
			dis = connection.openDataInputStream();

			// HttpConnection reports -1 when the response carries no length, which selects the
			// read-to-end branch below.
			int len = (int) connection.getLength();
			byte[] data = null;

			if (len >= 0) {
				// read exactly Content-Length bytes
				data = readExactly(dis, len);
			} else {
				// read till the end of stream
				baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = dis.read()) != -1) {
					baos.write(ch);
				}
				data = baos.toByteArray();
				baos.close();
			}
			// Bytes that are not a decodable image throw, and the catch below turns that into a
			// null result.
			image = Image.createImage(data, 0, data.length);
		} catch (Exception ex) {
			image = null;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception ex) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ex) {
				}
			}
		}

		return image;
	}

	/**
	 * Reads at most 1024 bytes per call and never past len. A stream that ends early throws
	 * EOFException rather than returning a short array.
	 */
	private static byte[] readExactly(DataInputStream dis, int len) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		while (len > 0) {
			int n = dis.read(chunk, 0, Math.min(len, chunk.length));
			if (n == -1)
				throw new EOFException();
			out.write(chunk, 0, n);
			len -= n;
		}
		return out.toByteArray();
	}
}
