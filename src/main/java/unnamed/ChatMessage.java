/*
 * Models one chat message: its payload bytes, the entries it links, its transfer progress and a
 * numeric state that each change reports to registered ChatListener objects. The static factories
 * build the two kinds. createOutgoing makes kind 1, stamped with the current time. createIncoming
 * makes kind 0, with an id, time and total size supplied by the caller. The constructor derives
 * the first state and the peer from kind and urgency. The payload arrives whole through setData or
 * in chunks through appendData, which also reports a percent; markFinished, clearData and retry
 * move the state on. transcodeAudio is a standalone helper that turns a stream of length-prefixed
 * speech packets into WAV bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ChatMessage {
   public long id;
   public int state;
   public long position = -1L;
   private long totalSize;
   public double timestamp;
   public boolean urgent;
   private boolean inbound;
   public boolean finished;
   public boolean active;
   public Contactable sender;
   public Contactable peer;
   public Contactable recipient;
   public byte[] data;
   private Hashtable listeners = new Hashtable();
   boolean closed;
   public int retryLimit = 0;
   private int retryCount = 0;
   private int bytesDone;
   public short kind;
   public short mediaType;
   private int percent;
   public String mimeType;

   public static final ChatMessage createOutgoing(Contactable peer, byte[] data, boolean urgent, String mimeType) {
      DisplayItem session = SessionManager.getInstance().getSession();
      // The session entry becomes the sender and the peer becomes the recipient. Because kind is
      // 1, the constructor first sets peer to the session, and the lines below then replace it.
      ChatMessage message = new ChatMessage(-1L, session, peer, data, (short)1, urgent, false, System.currentTimeMillis(), mimeType);
      if (data != null) {
         message.totalSize = (long)data.length;
      }

      // An offline peer leaves the message addressed to the session entry instead.
      if (peer != null) {
         message.peer = peer;
      } else {
         message.peer = session;
      }

      return message;
   }

   public static final ChatMessage createIncoming(long id, Contactable sender, Contactable recipient, byte[] data, boolean urgent, boolean active, double timestamp, String mimeType, long totalSize) {
      ChatMessage message;
      (message = new ChatMessage(id, sender, recipient, data, (short)0, urgent, active, timestamp, mimeType)).totalSize = totalSize;
      return message;
   }

   public ChatMessage(long id, Contactable sender, Contactable recipient, byte[] data, short kind, boolean urgent, boolean active, double timestamp, String mimeType) {
      this.id = id;
      this.data = data;
      // inbound is true for kind 1, the kind createOutgoing uses; setData reads it.
      this.inbound = kind == 1;
      this.urgent = urgent;
      this.active = active;
      this.timestamp = timestamp;
      this.mimeType = mimeType;
      // The listener table is built by its field initializer, so the setState calls below already
      // run here but reach no listener yet.
      this.updateMediaType();
      this.sender = sender;
      this.recipient = recipient;
      this.kind = kind;
      if (kind == 1) {
         this.peer = sender;
      } else {
         this.peer = recipient;
      }

      // First state: urgent kind 1 is 0, urgent kind 0 is 2, non-urgent kind 1 is 3 and non-urgent
      // kind 0 is 1.
      if (urgent) {
         if (kind == 1) {
            this.setState(0);
         } else {
            this.setState(2);
         }
      } else if (kind == 1) {
         this.setState(3);
      } else {
         this.setState(1);
      }

   }

   /**
    * Maps the MIME prefix to mediaType: text gives 1, image 2, audio 3 and anything else 0. A null
    * mimeType throws inside the try and leaves 0. Example: "audio/amr" gives 3.
    */
   private void updateMediaType() {
      this.mediaType = 0;

      try {
         if (this.mimeType.startsWith("text")) {
            this.mediaType = 1;
         } else if (this.mimeType.startsWith("audio")) {
            this.mediaType = 3;
         } else if (this.mimeType.startsWith("image")) {
            this.mediaType = 2;
         }
      } catch (Exception e) {
      }

   }

   /**
    * Decodes packets into a WAV byte array. The decoder is set up for 8000 Hz mono, and its bit
    * reader holds 1024 bytes, which caps each packet. The loop has no normal exit: it ends when
    * the input runs out, even partway through a length or a packet. A truncated last packet is
    * therefore dropped, and the writer is closed and its bytes returned. Any other IOException
    * reaches the caller with the writer still open.
    */
   public static byte[] transcodeAudio(byte[] input) throws IOException {
      byte[] pcmBuffer = new byte[320];
      ByteArrayInputStream byteStream = new ByteArrayInputStream(input);
      DataInputStream dataStream = new DataInputStream(byteStream);
      PcmFrame decoder = new PcmFrame();
      decoder.codec = new NarrowbandCore();
      ((NarrowbandCore)decoder.codec).init();
      decoder.codec.setMuted(false);
      decoder.frameSize = decoder.codec.getBlockSize();
      decoder.frameIndex = 8000;
      decoder.channels = 1;
      decoder.samples = new float[16000];
      decoder.pcm = new short[16000];
      decoder.pcmCount = 0;
      BitReader bits = decoder.bitReader;
      bits.data = new byte[1024];
      bits.bytePos = 0;
      bits.bitPos = 0;
      DataCodec writer = new WavSpeexWriter(decoder.frameIndex, decoder.channels);
      writer.reset();
      writer.writeString(null);

      try {
         while(true) {
            // each packet is preceded by its length as a little-endian 16-bit value
            int packetLength = dataStream.readUnsignedByte() + (dataStream.readUnsignedByte() << 8);
            BitReader packetBits = decoder.bitReader;
            // Example: a prefix giving 2048 exceeds the 1024-byte reader buffer and aborts the
            // whole conversion.
            if (packetLength > packetBits.data.length) {
               throw new IOException("Invalid audio packet length: " + packetLength);
            }

            byte[] packet = new byte[packetLength];
            dataStream.readFully(packet);

            for(int i = 0; i < packetLength; ++i) {
               packetBits.data[i] = packet[i];
            }

            // The read position is reset so that each packet is decoded from its first bit, not
            // from where the last one stopped.
            packetBits.bytePos = 0;
            packetBits.bitPos = 0;
            decoder.processFrame(false);
            // Samples are 16-bit, so the byte count is twice the sample count. For example, 160
            // samples need 320 bytes, exactly the first buffer; larger frames grow it.
            int pcmLength = decoder.pcmCount << 1;
            if (pcmLength > pcmBuffer.length) {
               pcmBuffer = new byte[pcmLength];
            }

            decoder.drainPcmBytes(pcmBuffer, 0);
            writer.writeBytes(pcmBuffer, pcmLength);
         }
      } catch (EOFException e) {
         writer.close();
         return writer.toBytes();
      }
   }

   public final void clearData() {
      this.data = new byte[1];
      this.setState(7);
   }

   /**
    * Requires this.data and data to be non-null and totalSize to be non-zero. Example: with
    * totalSize 2000 and bytesDone 500, listeners get 25. Listeners are told before the chunk is
    * merged. A NullPointerException thrown by a listener is swallowed here, unlike in setState.
    */
   public final void appendData(byte[] data, boolean urgent) {
      this.bytesDone += data.length;
      this.percent = (int)(100L * this.bytesDone / this.totalSize);
      Enumeration keys = this.listeners.keys();

      while(keys.hasMoreElements()) {
         try {
            ((ChatListener)keys.nextElement()).onStatus(this.percent);
         } catch (NullPointerException e) {
         }
      }

      // Each chunk is joined by copying into a new array, so every append copies everything
      // received so far.
      byte[] oldData = this.data;
      byte[] merged = new byte[oldData.length + data.length];
      System.arraycopy(oldData, 0, merged, 0, oldData.length);
      System.arraycopy(data, 0, merged, oldData.length, data.length);
      this.data = merged;
      this.urgent = urgent;
   }

   /**
    * retryLimit defaults to 0, so unless it is raised the first call already reaches the limit and
    * sets state 2. Below the limit, each call counts 512 more bytes of progress and reports the
    * new percent.
    */
   public final void retry() {
      ++this.retryCount;
      if (this.retryLimit <= this.retryCount) {
         this.setState(2);
      } else {
         this.bytesDone += 512;
         this.percent = (int)(100L * this.bytesDone / this.totalSize);
         Enumeration keys = this.listeners.keys();

         while(keys.hasMoreElements()) {
            ((ChatListener)keys.nextElement()).onStatus(this.percent);
         }
      }
   }

   /**
    * totalSize becomes the full length, so later percents use it as their base. Only kind-1
    * messages move to state 0.
    */
   public final void setData(byte[] data) {
      this.totalSize = (long)data.length;
      if (this.inbound) {
         this.setState(0);
      }

      this.data = data;
   }

   /**
    * mediaType is recomputed from the new type before each listener gets onFileInfo.
    */
   public final void setMimeType(String mimeType) {
      this.mimeType = mimeType;
      this.updateMediaType();
      Enumeration keys = this.listeners.keys();

      while(keys.hasMoreElements()) {
         ((ChatListener)keys.nextElement()).onAdd(this);
      }

   }

   /**
    * The value is not compared with the old one, so each call notifies every listener, even when
    * the state is unchanged.
    */
   public final void setState(int state) {
      this.state = state;
      Enumeration keys = this.listeners.keys();

      while(keys.hasMoreElements()) {
         ((ChatListener)keys.nextElement()).onItem(this, this.state);
      }

   }

   /**
    * The listener is its own key, so adding it twice still registers it once.
    */
   public final void addListener(ChatListener listener) {
      this.listeners.put(listener, listener);
   }

   public final void removeListener(ChatListener listener) {
      this.listeners.remove(listener);
   }

   public final void markFinished() {
      this.finished = true;
      this.setState(4);
   }

   /**
    * Only sets flags: the state stays the same and no listener is notified. closed is what
    * ContactState.countOpen checks.
    */
   public final void cancel() {
      this.active = false;
      this.closed = true;
   }

   public final short getMediaType() {
      return this.mediaType;
   }
}
