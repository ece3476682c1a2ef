package unnamed;

import java.util.Vector;

public final class StringUtil
{
    private static final char[] HEX_DIGITS;
    
    /**
     * Empty fields are kept: "a,,b" gives ["a","","b"] and "a," gives ["a",""]. With no separator,
     * including the empty string, the input comes back alone.
     */
    public static String[] split(final String s, final char c) {
        final char[] chars = s.toCharArray();
        int n = 0;
        final Vector vector = new Vector(10, 5);
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == c) {
                vector.addElement(new String(chars, n, i - n));
                n = i + 1;
            }
        }
        if (vector.size() == 0) {
            return new String[] { s };
        }
        vector.addElement(new String(chars, n, chars.length - n));
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    /**
     * Returns a new array; a null element throws NullPointerException.
     */
    public static String[] trimAll(final String[] array) {
        final String[] array2 = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = array[i].trim();
        }
        return array2;
    }
    
    /**
     * The empty string counts as numeric. Signs, spaces and decimal points do not.
     */
    public static boolean isNumeric(final String s) {
        for (int i = 0; i < s.length(); ++i) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Only the listed characters are escaped, in lowercase hex. '&', '=', '/' and non-ASCII
     * characters pass through unchanged.
     */
    public static String urlEncode(final String s) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            switch (char1) {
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
                    sb.append(s.charAt(i));
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Two lowercase digits per byte, high nibble first. Masking with 0xF0 before the shift drops
     * the sign, so byte -1 gives "ff" and 10 gives "0a".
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
