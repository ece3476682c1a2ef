package unnamed;

/**
 * Offers a new message to each message handler; it is consumed when a handler takes it, as an
 * open conversation does.
 */
final class SyncCheck implements Filter {
	private final int index;
	private final Message message;
	boolean consumed;

	SyncCheck(int index, Message message) {
		this.index = index;
		this.message = message;
	}

	public final boolean matches(Object o) {
		if (((MessageHandler) o).handleMessage(index, message)) {
			consumed = true;
		}
		return true;
	}
}
