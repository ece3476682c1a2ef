/*
 * Represents one chat message, text or binary, with sender, recipient, timestamps and a numeric
 * delivery state. createText makes type 1, stamped with the current time in microseconds plus
 * TimeUtil.offsetMicros. create and createWithContent make type 0 with a timestamp given by the
 * caller; createWithContent also stores the content type and attachment name. The constructor
 * derives the initial state from direction and type, and clearData and tryStart change it later.
 * equals and hashCode use messageId plus timestamp.
 */
package unnamed;

public final class Message
{
	public final long messageId;
	public long serverId;
	public long timestamp;
	public final Member recipient;
	public final Member sender;
	public boolean outgoing;
	public boolean groupChat;
	public String text;
	public String contentType;
	public byte[] data;
	public final long sizeBytes;
	public final short type;
	public int state;
	public boolean started;
	public boolean acknowledged;
	public String attachmentName;
	
	
	public static final Message createText(final Member sender, final byte[] data, final boolean outgoing, final String text, final User recipient) {
		final long size = (data != null) ? data.length : 0L;
		// Locally created messages get messageId -1; the timestamp is milliseconds times 1000,
		// shifted by the shared offset.
		return new Message(-1L, recipient, sender, data, (short)1, outgoing, false, System.currentTimeMillis() * 1000L + TimeUtil.offsetMicros, text, size);
	}
	
	public static final Message create(final long messageId, final Member recipient, final Member sender, final byte[] data, final boolean outgoing, final boolean groupChat, final long timestamp, final String text, final long sizeBytes, final long serverId) {
		// Returns null when there is no payload, so callers must check the result.
		if (data == null) {
			return null;
		}
		final Message message = new Message(messageId, recipient, sender, data, (short)0, outgoing, groupChat, timestamp, text, sizeBytes);
		message.serverId = serverId;
		return message;
	}
	
	public static final Message createWithContent(final long messageId, final Member recipient, final Member sender, final String contentType, final byte[] data, final boolean outgoing, final boolean groupChat, final long timestamp, final String text, final long sizeBytes, final long serverId, final String attachmentName) {
		final Message message = new Message(messageId, recipient, sender, data, (short)0, outgoing, groupChat, timestamp, text, sizeBytes);
		message.serverId = serverId;
		message.contentType = contentType;
		message.attachmentName = attachmentName;
		return message;
	}
	
	public Message(final long messageId, final Member recipient, final Member sender, final byte[] data, final short type, final boolean outgoing, final boolean groupChat, final long timestamp, final String text, final long sizeBytes) {
		this.serverId = -1L;
		this.text = "";
		this.messageId = messageId;
		this.data = data;
		this.outgoing = outgoing;
		this.groupChat = groupChat;
		this.timestamp = timestamp;
		this.text = text;
		typeFromMime(text);
		this.recipient = recipient;
		this.sender = sender;
		this.type = type;
		this.sizeBytes = sizeBytes;
		// Initial state: outgoing text is 0, other outgoing is 2, incoming text is 3, other
		// incoming is 1.
		if (outgoing) {
			if (this.type == 1) {
				this.state = 0;
			}
			else {
				this.state = 2;
			}
		}
		else if (this.type == 1) {
			this.state = 3;
		}
		else {
			this.state = 1;
		}
	}
	
	/**
	 * Maps a MIME-style prefix to a type code: text gives 1, image 2, audio 3, the fourth listed
	 * prefix 4. Anything else, including null or an empty string, gives 0.
	 */
	public static short typeFromMime(final String s) {
		short n = 0;
		if (s != null && s.length() != 0) {
			try {
				if (s.startsWith("text")) {
					n = 1;
				}
				else if (s.startsWith("audio")) {
					n = 3;
				}
				else if (s.startsWith("image")) {
					n = 2;
				}
				else if (s.startsWith("palringo")) {
					n = 4;
				}
			}
			catch (Exception ex) {}
		}
		return n;
	}
	
	/**
	 * Replaces the payload with an empty array rather than null, so getData returns a non-null
	 * array afterwards, and sets state 6.
	 */
	public final void clearData() {
		this.data = new byte[0];
		this.state = 6;
	}
	
	/**
	 * Subtracts the shared offset and divides by 1000. For a message from createText, this gives
	 * back the System.currentTimeMillis value from its creation.
	 */
	public final long getAgeSeconds() {
		return (this.timestamp - TimeUtil.offsetMicros) / 1000L;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final byte[] getData() {
		return this.data;
	}
	
	public final boolean isText() {
		final boolean b = false;
		if (this.type == 1) {
			return true;
		}
		return b;
	}
	
	public final boolean isImage() {
		final boolean b = false;
		if (this.type == 2) {
			return true;
		}
		return b;
	}
	
	/**
	 * Text messages, and messages whose sender is the owner, report the sender. A group message
	 * addressed to the current user also reports the sender; other messages report the recipient.
	 * In a group chat with no current user, the result is null.
	 */
	public final Member getPeer() {
		Member peer = null;
		if ((this.sender != null && this.sender.isOwner()) || this.type == 1) {
			peer = this.sender;
		}
		else {
			if (this.groupChat) {
				final User currentUser;
				if ((currentUser = Context.getInstance().getCurrentUser()) == null) {
					return peer;
				}
				if (currentUser.equals(this.recipient)) {
					return this.sender;
				}
			}
			peer = this.recipient;
		}
		return peer;
	}
	
	/**
	 * Only the first call succeeds and sets state 4; later calls return false and leave the state
	 * alone.
	 */
	public final boolean tryStart() {
		if (!this.started) {
			this.started = true;
			this.state = 4;
			return true;
		}
		return false;
	}
	
	public final boolean hasContentType() {
		final boolean b = false;
		if (this.contentType != null) {
			return true;
		}
		return b;
	}
	
	/**
	 * Hashes the same two fields that equals compares, so equal messages share a hash; the long
	 * timestamp is widened to double before its bits are taken.
	 */
	public final int hashCode() {
		return 31 * (31 + (int)(this.messageId ^ this.messageId >>> 32)) + (int)(Double.doubleToLongBits(this.timestamp) ^ Double.doubleToLongBits(this.timestamp) >>> 32);
	}
	
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || !(o instanceof Message)) {
			return false;
		}
		final Message message = (Message)o;
		return this.messageId == message.messageId && Double.doubleToLongBits(this.timestamp) == Double.doubleToLongBits(message.timestamp);
	}
}
