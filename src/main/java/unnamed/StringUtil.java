/*
 * Small string helpers: splitting on a separator, trimming, a digit check, percent-escaping of a
 * fixed set of characters, and lowercase hex of bytes.
 */
package unnamed;

import java.util.Vector;

public final class StringUtil
{
    private static final char[] HEX_DIGITS;
    
    /**
     * Splits on every separator and keeps empty parts: "a,,b" gives a, an empty string and b, and
     * "a," gives a and an empty string. Text with no separator comes back as a one-element array
     * holding the original.
     */
    public static String[] split(final String text, final char separator) {
        final char[] chars = text.toCharArray();
        int start = 0;
        final Vector parts = new Vector(10, 5);
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == separator) {
                parts.addElement(new String(chars, start, i - start));
                start = i + 1;
            }
        }
        if (parts.size() == 0) {
            return new String[] { text };
        }
        // The part after the last separator is added only here, after the loop.
        parts.addElement(new String(chars, start, chars.length - start));
        final String[] array = new String[parts.size()];
        parts.copyInto(array);
        return array;
    }
    
    /**
     * Returns a new array; a null element makes trim throw a NullPointerException.
     */
    public static String[] trimAll(final String[] array) {
        final String[] trimmed = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            trimmed[i] = array[i].trim();
        }
        return trimmed;
    }
    
    /**
     * Returns true for the empty string, since the loop never runs; Character.isDigit also accepts
     * non-ASCII digits.
     */
    public static boolean isNumeric(final String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Escapes only the fourteen characters below, one at a time. Everything else, including '&',
     * '=', '/', '?' and non-ASCII characters, is copied unchanged, so "a b+c" becomes a%20b%2bc.
     */
    public static String urlEncode(final String text) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            switch (ch) {
                case '%': {
                    sb.append("%25");
                    break;
                }
                case '#': {
                    sb.append("%23");
                    break;
                }
                case ' ': {
                    sb.append("%20");
                    break;
                }
                case '[': {
                    sb.append("%5b");
                    break;
                }
                case ']': {
                    sb.append("%5d");
                    break;
                }
                case '<': {
                    sb.append("%3c");
                    break;
                }
                case '>': {
                    sb.append("%3e");
                    break;
                }
                case '\\': {
                    sb.append("%5c");
                    break;
                }
                case '^': {
                    sb.append("%5e");
                    break;
                }
                case '{': {
                    sb.append("%7b");
                    break;
                }
                case '}': {
                    sb.append("%7d");
                    break;
                }
                case '~': {
                    sb.append("%7e");
                    break;
                }
                case '\'': {
                    sb.append("%27");
                    break;
                }
                case '+': {
                    sb.append("%2b");
                    break;
                }
                default: {
                    sb.append(text.charAt(i));
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Writes two lowercase digits per byte, high nibble first. Masking before the shift keeps
     * negative bytes from sign-extending, so byte -1 gives "ff" and 10 gives "0a".
     */
    public static String toHex(final byte[] array) {
        final char[] array2 = new char[2 * array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i << 1] = StringUtil.HEX_DIGITS[(array[i] & 0xF0) >>> 4];
            array2[(i << 1) + 1] = StringUtil.HEX_DIGITS[array[i] & 0xF];
        }
        return new String(array2);
    }
    
    static {
        HEX_DIGITS = "0123456789abcdef".toCharArray();
    }
}
