/*
 * Holds read state for a socket transport, namely a 1024-byte buffer, offset and count fields and
 * CRLF header and line delimiters. It runs one StreamReaderThread over that state through start
 * and stop. decode and endsWithDot are static helpers that need no instance.
 */
package unnamed;

/**
 * Message receiver.
 */
public final class MessageReceiver implements PacketWriter {
	
	SocketHandle transport;
	Config config;
	ConnectionManager listener;
	PacketDispatcher sink;
	private byte[] buffer;
	byte[] activeBuffer;
	int bufferLength;
	byte[] headerEnd;
	byte[] lineEnd;
	int readOffset;
	int count;
	
	private StoppableThread worker;

	/**
	 * Creates a new <code>MessageReceiver</code> instance.
	 */
	MessageReceiver(final SocketHandle transport, final Config config, 
			final ConnectionManager listener, final PacketDispatcher sink) {
		// activeBuffer starts as the owned buffer; reset points it back there and zeroes
		// bufferLength.
		this.buffer = new byte[1024];
		this.activeBuffer = this.buffer;
		this.headerEnd = new byte[] { 13, 10, 13, 10 };
		this.lineEnd = new byte[] { 13, 10 };
		this.readOffset = 0;
		this.count = 0;
		this.transport = transport;
		this.config = config;
		this.listener = listener;
		this.sink = sink;
	}

	/**
	 * Decodes a byte array according to the selected charset.
	 *
	 * @param data Incoming data
	 * @param len valid amount of bytes in <code>data</code>
	 * @param charset Charset to decode
	 *
	 * @return String obtained from bytes decoding
	 */
	public static String decode(final byte[] data, final int len, final String charset) {
		// If the named charset fails, the same bytes are decoded with the platform default
		// instead.
		String s = null;
		try {
			s = new String(data, 0, len, charset);
		} catch (final Exception e) {
			s = new String(data, 0, len);
		}
		return s;
	}
	
	/**
	 * Starts the receiver thread unless it is already running.
	 */
	public final void start() {
		// A live worker is kept as is; a finished one is cleared under its own lock and then
		// replaced.
		final Thread w = this.worker;
		if (w != null) {
			synchronized (w) {
				if (w.isAlive()) {
					return;
				}
				this.worker = null;
			}
		}
		final StoppableThread worker = new StreamReaderThread(this, "SimplexReceiver");
		worker.start();
		this.worker = worker;
	}

	public final void stop() {
		final StoppableThread worker = this.worker;
		if (worker != null) {
			synchronized (worker) {
				this.worker = null;
			}
			// Clearing the reference first lets a later start create a fresh thread; notifyAndJoin
			// runs only on a worker that is still alive.
			if (worker.isAlive()) {
				worker.notifyAndJoin();
			}
		}
	}
	
	static void reset(MessageReceiver mr) {
		mr.bufferLength = 0;
		mr.activeBuffer = mr.buffer;
	}
	
	public MessageReceiver() {
	}
	
	/**
	 * Looks back from pos, or from the last character when pos is not strictly between 0 and the
	 * last index. Returns true for an empty string, or when that character is a space and the
	 * nearest earlier non-space is a dot or there is none. For example "end. " gives true, while
	 * "ab " gives false.
	 */
	public static boolean endsWithDot( String s, int pos ) {
		int start = s.length()-1;
		if ((pos < start) && (pos > 0)) {
			start = pos;
		}
		boolean addExtraFullStop = false;
		boolean allDots = true;
		int pointer = start;
		if (pointer >= 0) {
			if (s.charAt( pointer ) == ' ') {
				--pointer;
				while (pointer >= 0) {
					if (s.charAt( pointer ) != ' ') {
						if (s.charAt( pointer ) != '.') {
							allDots = false;
						} else {
							addExtraFullStop = true;
						}
						break;
					}
					--pointer;
				}
				if ((allDots) && (pointer <= 0)) {
					addExtraFullStop = true;
				}
				return addExtraFullStop;
			}
		} 
		else if (pointer < 0) {
			addExtraFullStop = true;
		}
		return addExtraFullStop;
	}
}
