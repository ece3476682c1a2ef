package unnamed;

/**
 * Abstract sound data decompression.
 * 
 */
public interface SoundDecoder {

  /**
   * Makes decoder to fill samples* array.
   * 
   * @param samples * are gonna be written here.
   * @param length to be written.
   */
  void fill(final float[] samples,
          final int length);
  
  /**
   * Returns amount of samples that are ready to be received by fill().
   * 
   * @return count of coded samples.
   */
  int decode(BitStream stream, float[] target) throws ResponseException;
  
  /**
   * Returns actual stored unprocessed sample count.
   * 
   * @return count of unprocessed samples.
   */
  int getSampleCount();

  /**
   * Notifies that synchro State needs to be reset.
   */
  void reset();

}
