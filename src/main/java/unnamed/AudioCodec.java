package unnamed;

/** Speech decoder interface.
 */
public interface AudioCodec 
{
	/** Decodes an audio frame
	 * @param bitReader input bitstream
	 * @param dest output buffer
	 * @return number of decoded audio samples
	 * @throws ResponseException */
	public int decode(BitReader bitReader, float[] dest) throws ResponseException;
	
	/** Post processes an audio block
	 * @param input input buffer
	 * @param inputOffset start offset in the buffer
	 */
	public void process(float[] input, int inputOffset);
	
	/** Sets the muted state
	 * @param isMuted true, if the audio should be muted
	 */
	public void setMuted(boolean isMuted);
	
	/** Returns the decoder's block size.
	 * @return decoder block size
	 */
	public int getBlockSize();
}
