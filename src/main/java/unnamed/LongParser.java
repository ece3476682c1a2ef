package unnamed;

public final class LongParser {

    static {
        new IntMath("9223372036854775808");
    }

    /** Parses a long, returning -1 if the text is not a valid number. */
    public static long parseLongOrMinusOne(String in) {
        // Null and "-1" both give -1, so -1 alone cannot signal failure.
        try {
            return Long.parseLong(in);
        } catch(NumberFormatException e) {
            return -1;
        }
    }
}
