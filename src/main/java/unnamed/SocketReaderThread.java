/*
 * Reads a CR LF line protocol from the socket into the reader's shared buffer and builds one
 * packet per frame. While getName is null, a line is handed to the packet's removeAll. Later lines
 * become key:value headers. An empty line ends the headers, a body of packet.size() bytes is then
 * read, and the packet goes to the frame sink before a fresh one is created. notifyAndJoin stops
 * the thread, and stream loss is reported to the source.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class SocketReaderThread extends StoppableThread {

	private final MessageReader connection;

	SocketReaderThread(MessageReader connection, String threadName) {
		super(threadName);
		this.connection = connection;
	}

	public final void notifyAndJoin() {
		// Does nothing once stopped, or when the thread is not running.
		if (isStopped() || !isAlive()) {
			return;
		}

		Thread current = Thread.currentThread();
		// The stopped flag is set first, so the read loops see it as soon as they wake.
		markStopped();
		// When called from the reader thread itself, it only sets the flag, because a thread
		// joining itself never returns.
		if (current != this) {
			synchronized (this) {
				notifyAll();
			}
			String name = getName();
			try {
				new StringBuffer().append("notifyAndJoin thread:").append(name).toString();
				// Closing the input unblocks a waiting read, so join can return.
				connection.connection.closeInput();
				join();
			}
			catch (InterruptedException ie) {
				new StringBuffer().append("notifyAndJoin - join interrupted for thread:").append(name).toString();
			}
		}
	}

	private static int indexOfCrlf(byte[] data, int start, int end)
	{
		// Stops one byte short of end because a match needs two bytes, and returns the index of
		// the CR.
		for (int i=start; i<end-1; i++) {
			if ((data[i]==13) && (data[i+1]==10)) {	
				return i;
			}
		}
		return -1;
	}

	public final void run() {
		InputStream socket = connection.connection.input;
		if (socket == null) return;

		ExposedByteStream lineBuffer = new ExposedByteStream();
		PersistentStore packet = connection.sink.create(false);
		int contentLength = 0;
		boolean endOfLine = false;
		boolean reportConnectionError = false;

		// reason reported on connection loss
		String diagCulprit = null;

		try {
			// bufferPos is the number of valid bytes in the buffer, and bytesRead is how many of
			// them have been consumed.
			while (!isStopped() && 
				((connection.bufferPos = socket.read(connection.buffer)) != -1)) {

				connection.bytesRead = 0;

				while (!isStopped()) {
					int endLine = -1;
					int nbytes = 0;

					// endOfLine means the previous read ended with a CR that may be the first half
					// of a CR LF.
					if (endOfLine) {
						// Parsing a frame, check if this is \r\n
						if (connection.buffer[0]==10) { // \n
							endLine = 0;
							nbytes = 1; // second half of a split \r\n
						}
						else {
							// the pending \r was data, put it back
							lineBuffer.write(13);
							endLine = indexOfCrlf(
								connection.buffer, connection.bytesRead, connection.bufferPos);
							nbytes = 2;
						}
						endOfLine = false;
					}
					else {
						endLine = indexOfCrlf(
							connection.buffer, connection.bytesRead, connection.bufferPos);
							nbytes = 2;
					}
		
					// endLine -1 means no complete line
					if (endLine >= 0) {
						lineBuffer.write(
							connection.buffer, connection.bytesRead, endLine - connection.bytesRead);
						// Skips the line and its terminator: one byte for a split LF, two
						// otherwise.
						connection.bytesRead = endLine + nbytes;

						boolean parsePacket = false;	
						if (lineBuffer.getCount() == 0) {
							// empty line ends the headers; read the body, if any
							if ((contentLength = packet.size()) > 0) {

								ByteArrayOutputStream baos = new ByteArrayOutputStream(contentLength);
								int remainder = 0;
								int aheadByte = 0;
								// aheadByte is the count of buffered, unread bytes. For example,
								// 100 read, 40 consumed and a 30-byte body leave 60, so the body
								// comes from the buffer and line parsing resumes at 70.
								if ((aheadByte=connection.bufferPos - connection.bytesRead) > contentLength) {
									// buffer holds more than the body
									baos.write(connection.buffer, connection.bytesRead, contentLength);
									MessageReader.advanceBytesRead(connection, contentLength);
								}
								else if (aheadByte == contentLength) {
									// buffer holds exactly the body
									baos.write(connection.buffer, connection.bytesRead, aheadByte);
									MessageReader.advanceBytesRead(connection, aheadByte);
								}
								else {
									// body continues beyond the buffer: read the rest from the socket
									baos.write(connection.buffer, connection.bytesRead, aheadByte);
									remainder = aheadByte;
									
									InputStream bodySocket = connection.connection.input;
									
									// Each further read refills the buffer from index 0. Only the
									// part that completes the body is copied, and bytesRead marks
									// where line parsing continues.
									while (((connection.bufferPos = bodySocket.read(connection.buffer))>0) && 
										(remainder < contentLength)) {

										connection.bytesRead = 0;
										int innerBytesRead = connection.bufferPos;
										if ((remainder + innerBytesRead) >= contentLength) { 
											baos.write(connection.buffer, 0, 
												contentLength - remainder);
											connection.bytesRead = contentLength - remainder;
											break;
										}
										else {	
											// More loops needed.
											baos.write(connection.buffer, 0, innerBytesRead);	
											remainder += innerBytesRead;
											connection.bytesRead = connection.bufferPos;
										}
										
										if (isStopped()) {
											break;
										}
									}
									// End of stream during a body, unless the thread was stopped,
									// is treated as a lost connection.
									if (!isStopped() && (connection.bufferPos == -1)) {
										throw new IOException("SetPacketBody - connection lost");
									}
								}

								packet.writeAllBytes(baos.toByteArray());
							}

							lineBuffer.reset();
							parsePacket = true;
						}
						else {
							// first line of a packet, or a key:value header
							String name = packet.getName();
							if (name == null) {
								String line = "UTF8ERROR";
								try {
									line = MessageReader.decodeString(lineBuffer, "UTF-8");
								}
								catch (Exception uee) {
									// If UTF-8 decoding fails, memory is collected and the default
									// charset is tried. If that also fails, a fixed marker text is
									// used.
									try {
										System.gc();
										line = new String(lineBuffer.toByteArray(), 0, lineBuffer.getCount());
									}
									catch (Exception uue) {
										line = "UTF8ERROR";
									}
								}
								finally {
									packet.removeAll(line.intern());
								}
							
								lineBuffer.reset();
							}
							else {
								String pair = MessageReader.decodeString(lineBuffer, "UTF-8");		
							
								// key:value header
								int colon = pair.indexOf(':');
								// Lines without a colon are dropped, and only the value is
								// trimmed.
								if (colon >= 0) {
									packet.putString(pair.substring(0, colon),
										pair.substring(colon + 1).trim());
								}
							
								lineBuffer.reset();
							}
						}

						// hand over the complete packet
						if (parsePacket) {
							connection.frameSink.handleMessage(packet);
							// A fresh packet keeps the next frame's lines out of the one just
							// handed over.
							packet = connection.sink.create(false);
						}
					}
					else {
						// no complete line in the buffer
						if (connection.buffer[connection.bufferPos - 1] == 13) {

							// The trailing CR is held back until the next read shows whether an LF
							// follows.
							lineBuffer.write(connection.buffer, connection.bytesRead,
								(connection.bufferPos - connection.bytesRead - 1));

							// a trailing \r may start a \r\n split across reads
							endOfLine = true;
						}
						else {
							// append over the remainder (end)
							lineBuffer.write(connection.buffer, connection.bytesRead,
								(connection.bufferPos - connection.bytesRead));
						}
					}

					// Returns to reading when no complete line remains or when every buffered byte
					// is consumed.
					if ((endLine < 0) || (connection.bytesRead >= connection.bufferPos)) {
						break;
					}
				}
			}

			// stream ended
			if (!isStopped() && (connection.bufferPos == -1)) {
				reportConnectionError = true;
				diagCulprit = "bytesRead == -1";
			}
		}
		catch (IOException ioE) {
			// Any IOException is reported, whether or not the thread was stopped.
			reportConnectionError = true;
			diagCulprit = "receiving thread IOE:" + ioE;
		}

		if (reportConnectionError) {
			connection.source.onConnectionLost(diagCulprit);
		}

		new StringBuffer().append("Thread finished - name:").append(getName()).toString();
	}
}
