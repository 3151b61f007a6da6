package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS service. MicroEmulator opens sms://NUMBER through this class. It
 * sends nothing anywhere: each message sent is reported, number and text, on standard output.
 */
public class Connection implements ClosedConnection, MessageConnection {

	public javax.microedition.io.Connection open(String name) throws IOException {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		Text text = (Text) msg;
		System.out.println("SMS to " + text.address.substring("sms://".length()) + " : " + text.payload);
	}

	public void close() {
	}

	private static final class Text implements TextMessage {
		String address;
		String payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String data) {
			payload = data;
		}
	}
}
