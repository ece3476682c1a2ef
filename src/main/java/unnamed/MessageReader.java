package unnamed;

/**
 * Encapsulates reading of large amounts of data.
 *
 */

public final class MessageReader implements PacketWriter {
  /** Opened connection. */
  final SocketHandle connection;
  
  /** Messages dispatcher. */
  final Config sink;
  
  /** Controller */
  final ConnectionManager source;
  
  /**
   * Receives decoded frames.
   */
  final PacketDispatcher frameSink;
  
  int bufferPos = 0;
  /**
   * Fixed 1024-byte buffer, tracked by bufferPos and bytesRead.
   */
  final byte[] buffer = new byte[1024];
  
  /**
   * Number of bytes actually read.
   */
  int bytesRead = 0;

  MessageReader(SocketHandle connection, 
      Config sink, ConnectionManager source, PacketDispatcher frameSink) { 
    
    this.connection = connection;
    this.sink = sink;
    this.source = source;
    this.frameSink = frameSink;
  }
  
  /**
   * Decodes the stream content with the given charset.
   * If this fails, then with the default encoding.
   * 
   * @param stream
   * @param codepage
   */
  static String decodeString(ExposedByteStream stream, String codepage) {

    String toReturn = null;

    try {
      // Only the first getCount() bytes are decoded. Any exception, including an unsupported
      // codepage, falls back to the platform default charset.
      toReturn = new String(stream.toByteArray(), 0, stream.getCount(),
              codepage);
    } catch (Exception ex) {
      toReturn = new String(stream.toByteArray(), 0, stream.getCount());
    }
    
    return toReturn;
  }
  
  /**
   * A dedicated thread remains reading from the client
   * until the reader is stopped.
   */
  private StoppableThread readerThread;
  
  static int advanceBytesRead(MessageReader dread, int no) {
    // Returns the new total, e.g. 100 plus 24 returns 124.
    return dread.bytesRead += no;
  }
  
  public final void start() {
    StoppableThread thread = readerThread;
    if (thread != null) {
      // While a reader is alive this call does nothing, so it never starts a second reader.
      synchronized (thread) {
        if (thread.isAlive())
          return;
        
        else
          readerThread = null;
      }
    }
    SocketReaderThread r = new SocketReaderThread(MessageReader.this, "DuplexReceiver");
    r.start();
    readerThread = r;
  }
  
  public final void stop() {
    
    StoppableThread thread = readerThread;
    if (thread != null) {
      synchronized (thread) {
        // readerThread is cleared first so a following startReader can start a fresh thread. The
        // old one is then woken and joined, which blocks the caller until it ends.
        readerThread = null;
      }
      // if is possibly blocked at write,
      // it must be stopped immediately
      if (thread.isAlive()) {
        thread.notifyAndJoin();
      }
      
    }
    
  }

}
