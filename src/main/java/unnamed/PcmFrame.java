/*
 * Holds the state for decoding one audio frame. processFrame has the codec decode from bitReader
 * into float samples, runs extra codec processing for two channels, clamps the samples and rounds
 * them into the 16-bit pcm buffer. drainPcmBytes copies that buffer out as little-endian bytes and
 * empties it. The constructor sets only bitReader, frameIndex and channels, so codec, samples, pcm
 * and frameSize have to be assigned before processFrame runs.
 */
package unnamed;

public final class PcmFrame {

   public BitReader bitReader;
   public AudioCodec codec;
   public int frameSize;

// PCM
   public int frameIndex;
   public int channels;
   public short[] pcm;
   public int pcmCount;

   public float[] samples;
  
   
   public PcmFrame() {
      this.bitReader = new BitReader();
      this.frameIndex = 0;
      this.channels = 0;
   }

   public final int drainPcmBytes(byte[] trgt, int trgtOffset) {
      // Returns the byte count written; with nothing buffered it returns pcmCount itself, which is
      // zero or below. For example, a single sample 0x1234 becomes bytes 0x34, 0x12, and the
      // method returns 2.
      if (pcmCount <= 0)
         return pcmCount;

         // little-endian 16-bit samples, always written from the start of the buffer
         for (int i = 0; i < this.pcmCount; i++) {
            trgt[i << 1]     = (byte)(pcm[i]);
            trgt[(i << 1) + 1] = (byte)(pcm[i] >> 8);
         }

      int pcmBytes = pcmCount << 1;
      // Resetting the count lets the next processFrame fill pcm from index 0 again.
      this.pcmCount = 0;
      
      return pcmBytes;
   }

   public final void processFrame(boolean trace) throws ResponseException {
      // 读入数据流到codec信息
      this.codec.decode(bitReader,samples);
      
      // Stereo frames get the codec's extra processing; other channel counts skip it.
      if (channels == 2)
          this.codec.process(samples, frameSize);

         // Limit the samples to be in [-32768,32767]
         for (int i=0; i<frameSize*channels; ++i) {
            if (samples[i] > 32767){
               samples[i] = 32767;
            }
            else if (samples[i] < -32768){
               samples[i] = -32768;
            }
      }
     
      for (int i=0; i<frameSize*channels; ++i) {
         // Rounds half away from zero, so 2.5 becomes 3 and -2.5 becomes -3. Samples are appended
         // after pcmCount, so frames pile up until drained, and pcm must have room for
         // frameSize*channels more entries.
         this.pcm[this.pcmCount++] = (samples[i]>0) ? (short) (samples[i] + 0.5) : (short) (samples[i]-0.5);
      }
   }
   
}
