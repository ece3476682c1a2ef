/*
 * Holds four boolean flags and a long array, given either directly or unpacked from the low four
 * bits of an int.
 */
package unnamed;

public final class Options {
    public boolean optionOne;
    public boolean optionTwo;
    public boolean optionFour;
    public boolean optionEight;
    public long[] data;

    public Options(int option, long[] data) {
        // optionOne is true when bit 1 is clear, while the other three are true when their bit is
        // set; for example, option 6 gives true, true, true, false, and higher bits are ignored.
        this(
                (option & 1) != 1, (option & 2) == 2, (option & 4) == 4, (option & 8) == 8, data
        );
    }

    public Options(boolean optionOne, boolean optionTwo, boolean optionFour, boolean optionEight, long[] data) {
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionFour = optionFour;
        this.optionEight = optionEight;
        // The array reference is kept as given, so the caller and this object share it.
        this.data = data;
    }
}
