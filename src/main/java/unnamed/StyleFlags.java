/*
 * Carries four boolean switches plus a long array, set directly or unpacked from an int's low four
 * bits.
 */
package unnamed;

public final class StyleFlags
{
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public long[] values;
    
    public StyleFlags(final int flags, final long[] values) {
        // Bit 0 is inverted for flagA, so 0x6 yields flagA, flagB and flagC true and flagD false.
        this((flags & 0x1) != 0x1, (flags & 0x2) == 0x2, (flags & 0x4) == 0x4, (flags & 0x8) == 0x8, values);
    }
    
    public StyleFlags(final boolean flagA, final boolean flagB, final boolean flagC, final boolean flagD, final long[] values) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.values = values;
    }
}
