/*
 * Runs one chat session over a line-based text protocol on a DataStore transport, using separate
 * threads to connect, write, read and check pings. start wakes the connect loop
 * (runKeepAliveLoop), which opens the transport and starts the writer. The writer sends queued
 * HttpMessage packets and starts the ReadLoopThread after the first one. runReadLoop parses CR LF
 * lines into packets and passes each to the ProtocolV1Session method matching its name. All these
 * threads share the state field: 1 is stopped, 0 is running, and 2 means the link was lost and the
 * connect loop must reconnect. Each loop compares itself with the current thread field, then quits
 * or ignores its work once replaced.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class ChatConnection {
	/**
	 * Static scratch arrays used only inside decodeBytes and decodeText, shared by every instance
	 * and nulled at the end of each call.
	 */
	private static byte[] decodeSource = null;
	private static byte[] decodeTemp = null;
	/**
	 * Bytes of the current line without its CR LF; reset after each line and at the start of every
	 * read loop.
	 */
	private ExposedByteStream buffer;
	private String command;
	private String argument;
	private OutputStream output;
	private InputStream input;
	private Thread pingThread;
	/**
	 * 0 running, 1 stopped (the constructor value), 2 reconnect pending; enqueue and enqueueFirst
	 * accept packets only in state 0.
	 */
	private int state;
	private ProtocolV1Session handler;
	private final DataStore transport;

	private MessageFactory packetSource;
	/**
	 * Packets waiting for the writer, head first; cleared when start creates a new thread, by
	 * resetStream and after a closing packet.
	 */
	private Vector packetQueue;
	private String password;
	private Thread readerThread;
	/**
	 * Time the last complete packet was handled; runPingCheck treats more than 60 seconds since
	 * then as a dead link.
	 */
	private long lastReceived;
	private Thread writerThread;
	/**
	 * True from connect until the writer has sent its first packet, which is when the reading
	 * thread is started.
	 */
	private boolean firstPacket;
	private String user;
	private String token;
	private Thread keepAliveThread;
	private String line;
	private byte[] body;
	private long lastPing;
	private String text;

	/**
	 * Hashes of packet names, computed once so runReadLoop can pick a handler by comparing ints
	 * against node.getName().hashCode().
	 */
	private static final int AUTH_HASH = "AUTH".hashCode();
	private static final int CONTACT_ADD_HASH = "CONTACT ADD".hashCode();
	private static final int CONTACT_DETAIL_HASH = "CONTACT DETAIL".hashCode();
	private static final int BRIDGE_HASH = "BRIDGE".hashCode();
	private static final int BRIDGE_CHAT_CONTACT_HASH = "BRIDGE CHAT CONTACT".hashCode();
	private static final int ADMIN_HASH = SessionMarkers.bridgeChatEnd.hashCode();
	private static final int BRIDGE_CONTACT_HASH = "BRIDGE CONTACT".hashCode();
	private static final int BRIDGE_CONTACT_ADD_HASH = "BRIDGE CONTACT ADD".hashCode();
	private static final int BRIDGE_HASH_OFF_ALT = SessionMarkers.bridgeImEnd.hashCode();
	private static final int BRIDGE_MESG_HASH = "BRIDGE MESG".hashCode();
	private static final int BRIDGE_OFF_HASH = "BRIDGE OFF".hashCode();
	private static final int BRIDGE_ON_HASH = "BRIDGE ON".hashCode();
	private static final int BRIDGE_REGISTER_HASH = "BRIDGE REGISTER".hashCode();
	private static final int GHOSTED_HASH = "GHOSTED".hashCode();
	private static final int GROUP_ADMIN_HASH = "GROUP ADMIN".hashCode();
	private static final int GROUP_DETAIL_HASH = "GROUP DETAIL".hashCode();
	private static final int GROUP_UPDATE_HASH = "GROUP UPDATE".hashCode();
	private static final int ADMIN_ALT_HASH = SessionMarkers.groupInvite.hashCode();
	private static final int LOGON_FAILED_HASH = "LOGON FAILED".hashCode();
	private static final int LOGON_SUCCESS_HASH = "LOGON SUCCESSFUL".hashCode();
	private static final int MESG_HASH = "MESG".hashCode();
	private static final int P_HASH = "P".hashCode();
	private static final int REG_HASH = "REG".hashCode();
	private static final int RESPONSE_HASH = "RESPONSE".hashCode();
	private static final int ADMIN_DETAIL_HASH = SessionMarkers.sessionEnd.hashCode();
	private static final int SUB_PROFILE_HASH = "SUB PROFILE".hashCode();

	/**
	 * Starts in state 1, so packets are dropped until start is called; both timestamps start at
	 * Long.MIN_VALUE.
	 */
	public ChatConnection(ProtocolV1Session handler, DataStore transport) {
		this.lastReceived = Long.MIN_VALUE;
		this.buffer = new ExposedByteStream();
		this.lastPing = Long.MIN_VALUE;
		this.packetQueue = new Vector();
		this.state = 1;
		this.handler = handler;
		this.transport = transport;
	}

	public final void start() {
		this.state = 0;
		// A live reader thread is reused; otherwise the stale queue is dropped and a new connect
		// thread is started.
		if (this.readerThread == null || !this.readerThread.isAlive()) {
			this.packetQueue.removeAllElements();
			this.readerThread = new ConnectThread(this, "connect");
			this.readerThread.start();
		}
		// Wakes the connect loop from its wait so it sees state 0 and opens the transport if it is
		// closed.
		synchronized (this.readerThread) {
			this.readerThread.notify();
		}
	}

	public final boolean isReady() {
		return this.transport.isOpen();
	}

	/**
	 * Clearing readerThread before notifying makes the woken loop see it is no longer current and
	 * exit. The connection's threads and socket are closed here, while they are still its own: a
	 * sign-in that follows at once starts new ones, which the woken loop leaves alone.
	 */
	public final void stop() {
		// State 1 makes enqueue and enqueueFirst drop any further packets.
		this.state = 1;
		if (this.readerThread != null) {
			Thread tmpReaderThread = this.readerThread;
			this.readerThread = null;
			closeAll();
			synchronized (tmpReaderThread) {
				tmpReaderThread.notify();
			}
		}
	}

	/**
	 * Interrupts the keep-alive, writer and ping threads and clears each field, so their loops,
	 * which check these fields, end. The transport is then cleared, and a failure there is only
	 * printed.
	 */
	private void closeAll() {
		if (this.keepAliveThread != null && this.keepAliveThread.isAlive()) {
			this.keepAliveThread.interrupt();
		}
		this.keepAliveThread = null;
		if (this.writerThread != null && this.writerThread.isAlive()) {
			this.writerThread.interrupt();
		}
		this.writerThread = null;
		if (this.pingThread != null && this.pingThread.isAlive()) {
			this.pingThread.interrupt();
		}
		this.pingThread = null;
		if (this.transport != null) {
			try {
				this.transport.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a running connection moves to state 2, so failures reported together, such as an end of
	 * stream and a write error, cause one reconnect. The queued packets are dropped and the
	 * connect loop is woken to rebuild the link.
	 */
	private void resetStream() {
		if (this.state == 0) {
			this.state = 2;
			this.packetQueue.removeAllElements();
			synchronized (this.readerThread) {
				this.readerThread.notify();
			}
		}
	}

	/**
	 * Copies the first getCount() bytes of the buffer's array and decodes them with the given
	 * charset, falling back to the platform default if that charset fails.
	 */
	private static String decodeBytes(ExposedByteStream buffer, String charset) {
		decodeTemp = new byte[buffer.getCount()];
		decodeSource = buffer.getBuffer();
		for (int i = 0; i < decodeTemp.length; i++) {
			decodeTemp[i] = decodeSource[i];
		}
		String text = null;
		try {
			text = new String(decodeTemp, charset);
		} catch (Exception e) {
			text = new String(decodeTemp);
		}
		decodeTemp = null;
		decodeSource = null;
		return text;
	}

	/**
	 * Decodes the current line as UTF-8 and passes it, interned, to packet.removeAll. If decoding
	 * throws, a garbage collection is requested and the bytes are decoded again with the platform
	 * default. If that also throws, the text "UTF8ERROR" is used.
	 */
	private void decodeText(HttpMessage packet) {
		try {
			this.text = decodeBytes(this.buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				System.gc();
				decodeTemp = new byte[this.buffer.getCount()];
				decodeSource = this.buffer.getBuffer();
				for (int i = 0; i < decodeTemp.length; i++) {
					decodeTemp[i] = decodeSource[i];
				}
				String text = new String(decodeTemp);
				decodeTemp = null;
				decodeSource = null;
				this.text = text;
			} catch (Exception e2) {
				this.text = "UTF8ERROR";
			}
		} finally {
			// Runs on every path, so the packet always receives some text and the field is
			// cleared.
			packet.removeAll(this.text.intern());
			this.text = null;
		}
	}

	/**
	 * Appends to the tail, only in state 0. The writer is notified only when the queue was empty,
	 * because a longer queue means it was already woken for an earlier packet.
	 */
	public final void enqueue(HttpMessage packet) {
		if (this.state != 1 && this.state != 2) {
			boolean first;
			// The queue's lock keeps the writer's removal of the head out from between size() and the insert.
			synchronized (this.packetQueue) {
				this.packetQueue.insertElementAt(packet, this.packetQueue.size());
				first = this.packetQueue.size() == 1;
			}
			if (first && this.writerThread != null) {
				synchronized (this.writerThread) {
					this.writerThread.notify();
				}
			}
		}
	}

	/**
	 * Puts the packet ahead of everything queued, so it is written next; the state rule and the
	 * wake-up are the same as in enqueue.
	 */
	public final void enqueueFirst(HttpMessage packet) {
		if (this.state != 1 && this.state != 2) {
			this.packetQueue.insertElementAt(packet, 0);
			if (this.packetQueue.size() == 1 && this.writerThread != null) {
				synchronized (this.writerThread) {
					this.writerThread.notify();
				}
			}
		}
	}

	/**
	 * Saves the credentials to the transport, opens both streams and starts a new writer. An
	 * IOException is only printed; the caller sees the transport still closed and handles the
	 * retry.
	 */
	private void connect() {
		try {
			this.transport.save(this.user, this.password, this.token);
			this.output = this.transport.openOutput();
			this.input = this.transport.openInput();
			// Set before the writer starts: a LOGON already queued is written at once, and its reader must start.
			this.firstPacket = true;
			this.writerThread = new WriterThread(this, "write");
			this.writerThread.start();
		} catch (IOException e) {
			System.out.println(new StringBuffer().append(e.getMessage()).append(" ").append(e.getClass()).append(" ").append(e).toString());
			e.printStackTrace();
		}
	}

	final Thread getKeepAliveThread() {
		return this.keepAliveThread;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setPacketSource(MessageFactory packetSource) {
		this.packetSource = packetSource;
	}

	/**
	 * Clears the stored token, so the next connect passes null as the token to the transport.
	 */
	public final void clearToken(String provider) {
		this.token = null;
	}

	public final void setLastPing(long ping) {
		this.lastPing = ping;
	}

	/**
	 * Reads bytes until end of stream. A CR is never stored; an LF right after a CR ends a line,
	 * and any other byte, including a lone LF, is added to the line. While node.getName() is null
	 * a nonempty line goes to decodeText; later lines are 'key: value' headers. An empty line ends
	 * the packet: its body is read, it is dispatched by name and a new packet is begun. saved is
	 * the reader thread when this loop began; once the connection is stopped or restarted, an old
	 * loop neither dispatches nor resets.
	 */
	static void runReadLoop(ChatConnection conn) {
		boolean cr = false;
		Thread saved = conn.readerThread;
		// A reader keeps to its own connection's stream and starts on an empty line: the part of a
		// line a stopped reader had read is not the next connection's.
		InputStream input = conn.input;
		conn.buffer.reset();
		try {
			HttpMessage node = conn.packetSource.createMessage(false);
			while (true) {
				int b = input.read();
				if (b == -1) {
					if (saved == conn.readerThread) {
						conn.resetStream();
					}
					return;
				}
				// The next byte decides whether this CR ended a line.
				if (b == 13) {
					cr = true;
					continue;
				}
				if (b == 10 && cr) {
					cr = false;
					boolean clr_buffer;
					// an empty line ends the headers; the body, if any, follows
					if (conn.buffer.size() == 0) {
						clr_buffer = true;
						// node.size() gives the body length; at zero no body is read.
						int blen = node.size();
						if (blen > 0) {
							try {
								ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
								byte[] chunk = new byte[Math.min(blen, 1024)];
								int remaining = blen;
								// Reads in chunks of at most 1024 bytes until the declared length
								// is consumed, e.g. 2500 bytes arrive as 1024, 1024, 452. A stream
								// end drops the partial packet and ends the read, as above.
								while (remaining > 0) {
									int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
									if (n == -1) {
										if (saved == conn.readerThread) {
											conn.resetStream();
										}
										return;
									}
									bodyStream.write(chunk, 0, n);
									remaining -= n;
								}
								conn.body = bodyStream.toByteArray();
								node.writeAllBytes(conn.body);
							} catch (IOException e3) {
								System.out.println(new StringBuffer().append("Caught IOException in setPacketBody: ").append(e3.getMessage()).toString());
							} finally {
								conn.body = null;
							}
						}
					} else {
						clr_buffer = false;
						// Until the packet has a name, a nonempty line is taken as its first line
						// rather than as a header.
						if (node.getName() == null) {
							conn.decodeText(node);
						} else {
							conn.line = decodeBytes(conn.buffer, "UTF-8");
							// A header line without ':' is skipped.
							int colon = conn.line.indexOf(':');
							if (colon >= 0) {
								conn.command = conn.line.substring(0, colon);
								conn.argument = conn.line.substring(colon + 1).trim();
								node.putString(conn.command, conn.argument);
							}
							conn.line = null;
							conn.command = null;
							conn.argument = null;
						}
					}
					conn.buffer.reset();
					// Only after an empty line: the finished packet is dispatched here.
					if (clr_buffer) {
						try {
							// A packet from a replaced reader is ignored, and a name with no
							// matching hash is dropped silently.
							if (saved == conn.readerThread) {
								int hash = node.getName().hashCode();
								if (hash == REG_HASH) {
									conn.handler.unsupportedRegister();
								} else if (hash == P_HASH) {
									conn.handler.sendPing();
								} else if (hash == AUTH_HASH) {
									conn.handler.handleLogonResult(node);
								} else if (hash == LOGON_SUCCESS_HASH) {
									conn.handler.handleLogonSuccess(node);
								} else if (hash == LOGON_FAILED_HASH) {
									conn.handler.handleLogonFailed(node);
								} else if (hash == GHOSTED_HASH) {
									conn.handler.disconnect();
								} else if (hash == CONTACT_DETAIL_HASH) {
									conn.handler.handleContactDetail(node);
								} else if (hash == CONTACT_ADD_HASH) {
									conn.handler.handleContactMessage(node);
								} else if (hash == GROUP_DETAIL_HASH) {
									conn.handler.handleGroupList(node);
								} else if (hash == GROUP_UPDATE_HASH) {
									conn.handler.handleGroupMember(node);
								} else if (hash == GROUP_ADMIN_HASH) {
									conn.handler.handleGroupAction(node);
								} else if (hash == RESPONSE_HASH) {
									conn.handler.handleResponse(node);
								} else if (hash == MESG_HASH) {
									conn.handler.handleMesgReceived(node);
								} else if (hash == ADMIN_DETAIL_HASH) {
									conn.handler.unsupportedSessionEnd();
								} else if (hash == BRIDGE_HASH) {
									conn.handler.handleBridgeRegister(node);
								} else if (hash == BRIDGE_OFF_HASH) {
									conn.handler.handleBridgeClosed(node);
								} else if (hash == BRIDGE_ON_HASH) {
									conn.handler.handleBridgeDetach(node);
								} else if (hash == BRIDGE_CONTACT_HASH) {
									conn.handler.handleBridgeContact(node);
								} else if (hash == BRIDGE_CONTACT_ADD_HASH) {
									conn.handler.handleBridgeContactRequest(node);
								} else if (hash == BRIDGE_MESG_HASH) {
									conn.handler.handleBridgeIm(node);
								} else if (hash == BRIDGE_REGISTER_HASH) {
									conn.handler.handleBridgeList(node);
								} else if (hash == BRIDGE_CHAT_CONTACT_HASH) {
									conn.handler.handleBridgeChat(node);
								} else if (hash == BRIDGE_HASH_OFF_ALT) {
									conn.handler.bridgeImEnd();
								} else if (hash == ADMIN_HASH) {
									conn.handler.bridgeChatEnd();
								} else if (hash == SUB_PROFILE_HASH) {
									conn.handler.unsupportedSubProfile(node);
								}
							}
						} catch (Exception e4) {
							// A failing handler is only logged; the loop keeps reading, and the
							// packet still counts as received below.
							e4.printStackTrace();
							System.out.println(new StringBuffer().append("WARN: Error thrown handling packet: ").append(e4.getMessage()).toString());
						}
						// lastReceived is set before any ping checker exists, so the first check
						// measures from this packet. A checker is started after the first packet
						// and again whenever the previous one has ended.
						conn.lastReceived = System.currentTimeMillis();
						if (conn.pingThread == null || !conn.pingThread.isAlive()) {
							conn.pingThread = new PingThread(conn);
							conn.pingThread.start();
						}
						node = conn.packetSource.createMessage(false);
					}
					continue;
				}
				// Any byte that is not the LF of a CR LF pair ends a pending CR.
				cr = false;
				conn.buffer.write(b);
			}
		} catch (IOException e6) {
			System.out.println(new StringBuffer().append("IO Exception: ").append(e6).toString());
			// Like its packets, the end of a stopped reader's stream leaves a newer connection alone.
			if (saved == conn.readerThread) {
				conn.resetStream();
			}
		}
	}

	/**
	 * Waits on the writer thread's monitor while the queue is empty or the transport is not ready;
	 * enqueue and enqueueFirst wake it. Each turn takes the head under the queue lock, then writes
	 * and flushes it. The loop ends when closeAll clears writerThread, through the null check or
	 * through the InterruptedException its interrupt raises.
	 */
	static void runWriteLoop(ChatConnection conn) {
		try {
			while (conn.writerThread != null) {
				synchronized (conn.writerThread) {
					if (conn.packetQueue.size() > 0 && conn.isReady()) {
						HttpMessage node;
						synchronized (conn.packetQueue) {
							// Checked again under the lock, because resetStream or a closing
							// packet may have cleared the queue since the size check above.
							if (conn.packetQueue.size() > 0) {
								node = (HttpMessage) conn.packetQueue.elementAt(0);
								conn.packetQueue.removeElementAt(0);
							} else {
								node = null;
							}
						}
						if (node == null) {
							continue;
						}
						try {
							node.writeTo(conn.output);
							conn.output.flush();
							if (conn.firstPacket) {
								conn.firstPacket = false;
								conn.keepAliveThread = new ReadLoopThread(conn);
								conn.keepAliveThread.start();
							}
							// A packet reporting isOpen() ends the session once sent: the queued
							// packets are dropped and the connection is stopped.
							if (node.isOpen()) {
								conn.packetQueue.removeAllElements();
								conn.stop();
							}
						} catch (IOException e) {
							e.printStackTrace();
							// A write failure passes the reconnect to the connect loop through
							// state 2.
							conn.resetStream();
						}
					} else {
						if (conn.writerThread == null) {
							return;
						}
						conn.writerThread.wait();
					}
				}
			}
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * In state 0 with a closed transport it connects once. In state 2 it clears everything,
	 * retries every 3 seconds until the transport is open, returns to state 0 and calls
	 * onConnectionLost. Between passes it waits on the reader thread's monitor, which start, stop
	 * and resetStream notify.
	 */
	static void runKeepAliveLoop(ChatConnection conn) {
		// Runs on the reader thread; stop clears readerThread, which ends this loop (stop has
		// closed everything).
		while (Thread.currentThread() == conn.readerThread) {
			if (conn.state == 0 && !conn.transport.isOpen()) {
				if (Thread.currentThread() != conn.readerThread) {
					break;
				}
				conn.connect();
				// Stopped while it connected, when there was nothing open to close: it is closed now.
				if (conn.readerThread == null) {
					conn.closeAll();
					break;
				}
				// A failed connect becomes state 2, which the block below handles in this same
				// pass.
				if (!conn.transport.isOpen()) {
					conn.resetStream();
				}
			}
			if (conn.state == 2) {
				// Pending handler work is reset before the old threads and transport are closed.
				conn.handler.resetPending();
				conn.closeAll();
				while (!conn.isReady()) {
					try {
						// An interrupt only cuts the 3 second pause short.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// After stop, readerThread no longer matches, so retrying ends.
					if (Thread.currentThread() != conn.readerThread) {
						break;
					}
					conn.connect();
				}
				if (Thread.currentThread() != conn.readerThread) {
					break;
				}
				conn.state = 0;
				conn.handler.onConnectionLost();
			}
			synchronized (conn.readerThread) {
				// Checked again under the monitor: if stop replaced the thread, the loop exits
				// instead of waiting for a notify.
				if (Thread.currentThread() == conn.readerThread) {
					try {
						conn.readerThread.wait();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Every 30 seconds, more than 60 seconds without any packet is treated as a dead link. A ping
	 * is sent only if the last one was between 20 and 60 seconds ago.
	 */
	static void runPingCheck(ChatConnection conn) {
		try {
			// closeAll clears pingThread and interrupts it, which ends this loop; the interrupt is
			// swallowed.
			while (Thread.currentThread() == conn.pingThread) {
				Thread.sleep(30000);
				long untilReceived = System.currentTimeMillis() - conn.lastReceived;
				// While lastPing is still Long.MIN_VALUE, the subtraction overflows to a negative
				// number, so no ping is sent until setLastPing is called. A ping 30000 ms ago
				// gives sincePing 30000, inside the window, so a new one is queued.
				long sincePing = System.currentTimeMillis() - conn.lastPing;
				if (untilReceived > 60000) {
					conn.handler.onConnectionTimeout();
					return;
				} else if (sincePing < 60000 && sincePing > 20000) {
					HttpMessage node = conn.packetSource.createMessage(false);
					// The packet is built with removeAll("P"), the call decodeText makes with a
					// packet's first line.
					node.removeAll("P");
					conn.enqueue(node);
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
