/*
 * Reads fields of bits from a byte array, most significant bit first, using a shared byte and bit
 * cursor. skipBits moves the same cursor without reading anything.
 */
package unnamed;

public final class BitReader {
    public byte[] data;
    public int bytePos;
    public int bitPos;

    public final void skipBits(int count) {
        // Move to correct byte
        bytePos += count >> 3;
        // Example: at bitPos 6, skipping 11 adds 1 to bytePos and gives bitPos 9, which wraps to 1
        // with one more byte.
        bitPos += count & 7;
        if (bitPos > 7) {
            bitPos -= 8;
            bytePos++;
        }
    }

    public final int readBits(int count) {
        int result = 0;
        while (count != 0) {
            // A bitPos of 0 selects the top bit of the byte.
            int bit = (data[bytePos] & 0xFF) >> (7 - bitPos);
            bit &= 1;
            result = (result << 1) | bit;
            bitPos++;
            if (bitPos == 8) {
                bitPos = 0;
                bytePos++;
            }
            count--;
        }
        return result;
    }
}
