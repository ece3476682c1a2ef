/*
 * Holds four booleans decoded from a bit mask, plus a long array kept by reference.
 */
package unnamed;

public final class FeatureFlags {
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagFour;
    public boolean flagEight;
    public long[] values;

    /**
     * Bits 0x2, 0x4 and 0x8 set their flags when present, but flagOne is true when bit 0x1 is
     * clear, so n=3 gives false, true, false, false.
     */
    public FeatureFlags(final int n, final long[] values) {
        this((n & 0x1) != 0x1, (n & 0x2) == 0x2, (n & 0x4) == 0x4, (n & 0x8) == 0x8, values);
    }

    public FeatureFlags(final boolean flagOne, final boolean flagTwo, final boolean flagFour, final boolean flagEight, final long[] values) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagFour = flagFour;
        this.flagEight = flagEight;
        this.values = values;
    }
}
