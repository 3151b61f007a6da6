package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) interface, which no registry serves: only the
 * members that elvivio.SmsSender calls.
 */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
