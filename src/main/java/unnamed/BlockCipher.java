/*
 * Declares operations, named for block-cipher use, for setting a key and mode, processing and
 * finishing byte-array blocks, and reading block size and state.
 */
package unnamed;

public interface BlockCipher {

    public void writeBlock(byte[] input, int outputOffset);

    public byte[] finishBlock(byte[] data);

    public byte[] processBlock(byte[] data);

    public void setKey(byte[] key);

    public byte[] transformWithIv(byte[] key, byte[] iv);

    public void setMode(int mode);

    public int getBlockSize();

    public byte[] getState();

}
