package elvivio;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Each send hands its request, in the fields of a sender of its own, to a thread that sends it.
 */
public final class SmsSender implements Runnable {
	MessageConnection connection;
	MIDlet midlet;

	String address;
	String message;
	String phoneNumber;

	public SmsSender(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Sends the specified message to the specified phone number.
	 * 
	 * @param phoneNumber
	 * @param message
	 */
	public final void send(String phoneNumber, String message) {
		// A sender of its own for each request, so a second send cannot change the first one
		// before its thread has read it.
		SmsSender request = new SmsSender(midlet);
		request.phoneNumber = phoneNumber;
		request.message = message;
		request.address = "sms://" + request.phoneNumber;

		// Send the sms in a separate thread
		new Thread(request).start();
	}

	/**
	 * Sends the SMS asynchronously and outputs a confirmation/error message
	 * after sending.
	 * 
	 */
	public final void run() {
		// Opening and sending can block or ask the user for permission, which is why this runs off
		// the caller's thread.
		try {
			connection = (MessageConnection) Connector.open(address);

			TextMessage smsMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			smsMessage.setAddress(address);
			// Only printable ASCII is sent, but the confirmation quotes the unfiltered text.
			smsMessage.setPayloadText(UiHelper.filterPrintable(message));
			connection.send(smsMessage);

			// Success shows an alert and then vibrates. Any exception instead shows its class name
			// and message.
			showInfo("Your request [" + message + "] successfuly sent...");

			UiHelper.vibrate(Display.getDisplay(midlet));
		} catch (Exception exc) {
			showError("Sending SMS failure " + exc.getClass().getName() + " : " + exc.getMessage());
		} finally {
			Screens.closeConnection(null, connection);
		}
	}

	private void showError(String msg) {
		Alert alert = new Alert("Warning", msg, UiHelper.loadImage("warning.png"), AlertType.ERROR);
		// FOREVER keeps the alert until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}

	private void showInfo(String msg) {
		Alert alert = new Alert("Info", msg, UiHelper.loadImage("inform.png"), AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}
}
