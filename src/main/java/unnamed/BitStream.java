/*
 * Reads unsigned values bit by bit, most significant bit first, from a byte buffer, tracking a
 * byte index and a bit offset from 0 to 7 inside that byte.
 */
package unnamed;

public final class BitStream {
    public byte[] data;
    public int bytePosition;
    public int bitPosition;

    /**
     * Adds whole bytes and leftover bits separately, then carries once; e.g. at offset 6, skipping
     * 11 bits adds 1 byte and offset 9, which becomes 2 bytes on and offset 1.
     */
    public final void skipBits(int num) {
        bytePosition += num >> 3;
        bitPosition += num & 7;
        if (bitPosition > 7) {
            bitPosition -= 8;
            bytePosition++;
        }
    }

    public final void setData(byte[] newData, int len) {
        for (int i = 0; i < len; i++) {
            data[i] = newData[i];
        }
        bytePosition = 0;
        bitPosition = 0;
    }

    /**
     * Shifts each new bit in at the low end; reading 3 bits of 0b10100000 from offset 0 gives
     * 0b101, which is 5.
     */
    public final int readBits(int bits) {
        int ret = 0;
        while (bits != 0) {
            ret <<= 1;
            ret |= (((data[bytePosition] & 255) >> (7 - bitPosition)) & 1);
            bits--;
            bitPosition++;
            if (bitPosition == 8) {
                bitPosition = 0;
                bytePosition++;
            }
        }
        return ret;
    }
}
