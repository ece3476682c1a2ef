/*
 * Reads a 4-bit tag and skips the field it announces, whose width grows with the tag: 1, 4, 8, 16,
 * 32 or 64 bits. Tag 9 instead passes the stream to the GainProcessor.
 */
package unnamed;

public final class ValueDecoder
{
    private GainProcessor context;

    public ValueDecoder(GainProcessor c)
    {
        context = c;
    }


    public final void decodeValue(BitStream in)
    {
        switch (in.readBits(4))
        {
            case 0:
            case 1:
                in.skipBits(1);
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                in.skipBits(4);
                return;
            case 8:
                in.skipBits(8);
                return;
            case 9:
                context.loadParams(in);
                return;
            case 10:
            case 11:
                in.skipBits(16);
                return;
            case 12:
            case 13:
                in.skipBits(32);
                return;
            case 14:
            case 15:
                in.skipBits(64);
                return;
        }
        return;
    }

    public static void skipValue(BitStream in)
    {
        // The skip width grows by 8 bits per tag step from a base of 5; for example, tag 3 skips
        // 29 bits.
        int skip = 5 + (in.readBits(4) << 3);
        in.skipBits(skip);
    }
}
