/*
 * Reads the connection's input one byte at a time and assembles messages in its growing buffer.
 * Header lines end with the lineEnd bytes. The first line of a message creates a new store; later
 * lines are stored as "key: value" pairs. The headerEnd bytes close the headers, after which
 * store.size() body bytes are collected, written to the store, and the store is handed to the
 * sink. The loop ends on stop, end of stream or error. An end that was not requested is reported
 * through onConnectionLost. notifyAndJoin stops the thread from another thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class StreamReaderThread extends StoppableThread
{
	private final MessageReceiver connection;

	StreamReaderThread(MessageReceiver con, String name)
	{
		super(name);
		
		connection = con;
	}
	
	public final void notifyAndJoin()
	{
		// Nothing happens if the thread is already stopped or not running.
		if(isStopped() || !isAlive())
		{
			return;
		}
		
		Thread currentThread = Thread.currentThread();
		
		markStopped();
		
		// When called from the reader itself, the thread is only marked stopped, because joining
		// itself would never return.
		if(currentThread != this)
		{
			synchronized(this)
			{
				notifyAll();
			}
			
			final String name = getName();
			
			try
			{
				new StringBuffer().append("notifyAndJoin thread:").append(name).toString();
			
				// Closing the input makes a blocked read return or throw, so the join below can
				// complete.
				connection.transport.closeInput();
				join();
			}
			catch(InterruptedException ignore)
			{
				new StringBuffer().append("notifyAndJoin - join interrupted for thread:").append(name).toString();
			}
		}
	}

	public final void run()
	{
		InputStream in = connection.transport.input;
		
		if(in == null)
		{
			return;
		}
		
		int bytesRead = -1;
		
		boolean hasError = false;
		
		String error = null;
		
		int bytesLeft = 0;
		
		boolean gotEob = false;
		
		PersistentStore store = null;
		
		try
		{
			while(!isStopped())
			{
				bytesRead = in.read();
				
				if(bytesRead == -1)
				{
					break;
				}
				
				byte curByte = (byte) bytesRead;
				
				MessageReceiver con = connection;
				
				// A full buffer is doubled, for example from 256 to 512 bytes, and its contents
				// are copied across.
				if(con.activeBuffer.length == con.bufferLength)
				{
					byte[] expanded = con.activeBuffer;
					con.activeBuffer = new byte[con.activeBuffer.length << 1];
					System.arraycopy(expanded, 0, con.activeBuffer, 0, expanded.length);
				}
				
				// Add byte to buffer
				con.activeBuffer[con.bufferLength++] = curByte;
				
				if(!gotEob)
				{
					// count tracks how many bytes of lineEnd have matched in a row. A byte that
					// does not match resets it to 0.
					con.count = con.lineEnd[con.count] == curByte ? con.count + 1 : 0;

					boolean eol = false;
					
					if(con.count == con.lineEnd.length)
					{
						con.count = 0;
						// The terminator bytes are removed from the buffer before the line is
						// decoded, so they never appear in the text.
						con.bufferLength = con.bufferLength - con.lineEnd.length;
						eol = true;
					}
					
					if(eol && connection.bufferLength > 0)
					{
						final String line = MessageReceiver.decode(connection.activeBuffer, connection.bufferLength, "UTF-8");
						
						if(store == null)
						{
							store = connection.config.create(false);
							store.removeAll(line.intern());
						}
						else
						{
							final int separator = line.indexOf(':');
							
							// A separator index greater than 0 is required, so a line that starts
							// with a colon or has none is discarded. "Len: 12" stores key "Len"
							// with value "12".
							if(separator > 0)
							{
								store.putString(line.substring(0, separator), line.substring(separator + 1).trim());
							}
							else
							{
								new StringBuffer().append("Discarded line - colon index missing. '").append(line)
										.append("'.").toString();
							}
						}
						
						MessageReceiver.reset(connection);
					}
					
					con = connection;
					
					// The headerEnd match is tracked over the same bytes as lineEnd, so one byte
					// can complete a line and the header block together.
					con.readOffset = con.headerEnd[con.readOffset] == curByte ? con.readOffset + 1 : 0;

					boolean eob = false;
					
					if(con.readOffset == con.headerEnd.length)
					{
						con.readOffset = 0;
						con.bufferLength = con.bufferLength - con.headerEnd.length;
						eob = true;
					}
					
					if(eob)
					{
						MessageReceiver.reset(connection);
						
						gotEob = true;
						// The store's size is taken as the body length. A size of 0 delivers the
						// message straight away in the check below.
						bytesLeft = store.size();
					}
				}
				else // if(!gotEob)
				{
					// Each body byte counts down the remaining length. The final byte triggers a
					// copy of exactly the buffered bytes into the store.
					--bytesLeft;
					
					if(bytesLeft == 0)
					{
						byte[] out = new byte[connection.bufferLength];
						System.arraycopy(connection.activeBuffer, 0, out, 0, connection.bufferLength);
						store.writeAllBytes(out);
						MessageReceiver.reset(connection);
					}
				}
				
				if(gotEob && bytesLeft == 0)
				{
					MessageReceiver con2 = connection;
					
					if(con2.sink != null)
					{
						con2.sink.handleMessage(store);
					}
					
					gotEob = false;
					store = null;
				}
			}
			
			// End of stream counts as an error only when no stop was requested, so a deliberate
			// stop reports nothing.
			hasError = !isStopped() && bytesRead == -1;
			
			if(hasError)
			{
				error = "receiving thread - read == -1";
			}
		}
		catch(IOException ioe)
		{
			hasError = true;
			error = ioe.toString();
		}
		catch(Throwable nomem)
		{
			// Catching Throwable also covers errors such as running out of memory while the buffer
			// grows, and these are reported as a lost connection.
			hasError = true;
			error = nomem.toString();
		}
		
		if(hasError)
		{
			connection.listener.onConnectionLost(error);
		}
		
		new StringBuffer().append("Receiving thread finished. isStopped:").append(isStopped()).append(", bytesRead:").append(bytesRead)
				.toString();
	}
}
