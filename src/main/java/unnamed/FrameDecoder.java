/*
 * Reads a 4-bit type code from a BitReader and skips a payload whose size the code fixes. Code 9
 * is handed to the BzipDecoder's readConfig to consume instead. skipFrame reads its own 4-bit
 * count and skips 5 plus eight bits per count.
 */
package unnamed;

public final class FrameDecoder {

    private BzipDecoder decoder;

    public FrameDecoder(BzipDecoder decoder) {
        this.decoder = decoder;
    }

    public final void decodeFrame(BitReader reader) {

        // Codes 0-1 skip 1 bit, 2-7 skip 4, 8 skips 8, 10-11 skip 16, 12-13 skip 32 and 14-15 skip
        // 64.
        switch(reader.readBits(4)) {
            case 0:
                reader.skipBits(1 + 0);
                return;

            case 1:
                reader.skipBits(1 + 0);
                return;

            case 2:
                reader.skipBits(4 + 0);
                return;

            case 3:
                reader.skipBits(4 + 0);
                return;

            case 4:
                reader.skipBits(4 + 0);
                return;

            case 5:
                reader.skipBits(4 + 0);
                return;

            case 6:
                reader.skipBits(4 + 0);
                return;

            case 7:
                reader.skipBits(4 + 0);
                return;

            case 8:
                reader.skipBits(8 + 0);
                return;

            case 9:
                this.decoder.readConfig(reader);
                return;

            case 10:
                reader.skipBits(16 + 0);
                return;

            case 11:
                reader.skipBits(16 + 0);
                return;

            case 12:
                reader.skipBits(32 + 0);
                return;

            case 13:
                reader.skipBits(32 + 0);
                return;

            case 14:
                reader.skipBits(64 + 0);
                return;

            case 15:
                reader.skipBits(64 + 0);
            /* fall through */
            default:
                return;
        }
    }

    public static void skipFrame(BitReader reader) {
        // Example: a count of 3 skips 5 + 24 = 29 bits.
        reader.skipBits(5 + (reader.readBits(4) << 3));
    }
}
