package unnamed;

/**
 * Reads a 4-bit code and skips the payload that follows it; only code 9 is actually decoded.
 * Payload sizes: codes 0-1 use 1 bit, 2-7 use 4, 8 uses 8, 10-11 use 16, 12-13 use 32, 14-15 use
 * 64.
 */
public final class BitstreamDecoder {
    private GainProcessor gainProcessor;

    public BitstreamDecoder(GainProcessor gainProcessor) {
        this.gainProcessor = gainProcessor;
    }

    public final void readCode(BitReader reader) {
        switch(reader.readBits(4)) {
        case 0:
            reader.skipBits(1);
            break;
        case 1:
            reader.skipBits(1);
            break;
        case 2:
            reader.skipBits(4);
            break;
        case 3:
            reader.skipBits(4);
            break;
        case 4:
            reader.skipBits(4);
            break;
        case 5:
            reader.skipBits(4);
            break;
        case 6:
            reader.skipBits(4);
            break;
        case 7:
            reader.skipBits(4);
            break;
        case 8:
            reader.skipBits(8);
            break;
        case 9:
            this.gainProcessor.readParameters(reader);
            break;
        case 10:
            reader.skipBits(16);
            break;
        case 11:
            reader.skipBits(16);
            break;
        case 12:
            reader.skipBits(32);
            break;
        case 13:
            reader.skipBits(32);
            break;
        case 14:
            reader.skipBits(64);
            break;
        case 15:
            reader.skipBits(64);
            break;
        // Never reached, since four bits give only the values 0 to 15.
        default:
            break;
        }

    }

    public static void skipGroup(BitReader reader) {
        // A 4-bit count n gives 5 + 8n bits to skip. For example, n = 2 skips 21 bits.
        int bits = 5 + (reader.readBits(4) << 3);
        reader.skipBits(bits);
    }
}
