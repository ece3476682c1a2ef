package unnamed;

/**
 * A signed integer of any size, read from decimal text. Its magnitude is kept as 32-bit words,
 * most significant first.
 */
final class IntMath {
    private final int sign;
    private final int[] words;

    /**
     * Reads an optional minus sign and decimal digits. Throws NumberFormatException otherwise.
     */
    IntMath(String text) {
        int start = text.startsWith("-") ? 1 : 0;
        if (start == text.length()) {
            throw new NumberFormatException(text);
        }
        int[] mag = new int[(text.length() - start) / 9 + 1];
        for (int i = start; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 10);
            if (digit < 0) {
                throw new NumberFormatException(text);
            }
            long carry = digit;
            for (int j = mag.length - 1; j >= 0; j--) {
                carry += (mag[j] & 0xFFFFFFFFL) * 10;
                mag[j] = (int) carry;
                carry >>>= 32;
            }
        }
        this.words = mag;
        boolean zero = true;
        for (int i = 0; i < mag.length; i++) {
            zero &= mag[i] == 0;
        }
        this.sign = zero ? 0 : (start == 1 ? -1 : 1);
    }

    /**
     * The low 64 bits of the value, as a long.
     */
    final long parse() {
        long value = 0;
        for (int i = Math.max(0, words.length - 2); i < words.length; i++) {
            value = (value << 32) | (words[i] & 0xFFFFFFFFL);
        }
        return sign < 0 ? -value : value;
    }
}
