/*
 * Decodes a message's data bytes as UTF-8 text. The number after the first colon is read by
 * parseId, and the number before it by parseSender. isGroupMarker builds on parseId together with
 * the message's text field.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Parses ids from message payloads.
 */
public class MessageParser {
	static {
		MessageParser.class.getName();
	}

	public static Integer parseId(Message message) {
		byte[] ownData = message.data;
		
		// ID is contained inside body
		String body;
		// A decoding failure, including a RuntimeException such as one raised for null data,
		// yields null rather than an exception.
		try {
			body = new String(ownData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}

		// Only the first colon splits the text, so "12:345" gives 345 and "12:-1" gives -1.
		final int indexOf = body.indexOf(':');
		if (indexOf < 0)
			return null;
		final String idString = body.substring(indexOf + 1);
		try {
			return Integer.valueOf(idString);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return true if this is a group message whose id is -1 or -2
	 */
	public static boolean isGroupMarker(Message message) {
		final Integer id = parseId(message);
		if (id == null)
			return false;
		final int ownId = id;

		// Both the text constant and an id of -1 or -2 must match. An unparsable id already
		// returned false above.
		if ("palringo/x-group".equals(message.text) && (ownId == -2 || ownId == -1))
			return true;
		return false;
	}

	public static Integer parseSender(Message message) {
		byte[] ownData = message.data;
		
		// ID is contained inside body
		String body;
		try {
			body = new String(ownData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// An encoding failure here gives -1, while a non-numeric prefix below gives null.
			return new Integer(-1);
		}

		final int indexOf = body.indexOf(':');
		final String idString = body.substring(0, indexOf);
		try {
			return Integer.valueOf(idString);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
