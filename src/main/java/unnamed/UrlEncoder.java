package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Performs URL encoding suitable for use with www-form-urlencoded data.
 */
public final class UrlEncoder implements ResultListener {
    private MainScreen2 owner;

    UrlEncoder(MainScreen2 owner) {
        this.owner = owner;
    }

    /**
     * Deals with responses from the exit alert dialog.
     */
    public final void onResult(int code, Object info) {
        // Code 1 exits the application; any other result from the exit alert is ignored.
        if (code == 1) {
            owner.app.exit();
        }
    }

    /**
     * Performs an encoding that is appropriate for use with
     * application/x-www-form-urlencoded data. This method should be suitable
     * for use on the query string encoding of a URL. NB. the '=' and '&'
     * characters are not escaped.
     * 
     * @param s
     *            non-encoded string
     * @return the encoded string
     */
    public static String urlEncode(String s) {
        // A null input gives a null result.
        if (s == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        int len = s.length();
        int n = 0;
        int i;
        // The leading run of unreserved characters is copied unchanged as a single substring.
        for (i = 0; (i < len) && isUnreserved(s.charAt(i)); i++) {
            // No need to change unreserved characters
        }
        buffer.append(s.substring(n, i));
        while (i < len) {
            if (s.charAt(i) == ' ') {
                buffer.append('+');
                i++;
            } else {
                n = i;
                char c;
                // Collects a run of characters that need escaping. The run stops at a space, which
                // is written as '+' instead.
                while ((i < len) && (c = s.charAt(i)) != ' ' && !isUnreserved(c)) {
                    i++;
                }
                // The run is encoded as UTF-8, so the escapes produced for non-ASCII
                // characters do not depend on the device.
                byte[] bytes;
                try {
                    bytes = s.substring(n, i).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    bytes = s.substring(n, i).getBytes();
                }
                for (int j = 0; j < bytes.length; j++) {
                    int value = bytes[j] & 0xff;
                    buffer.append('%');
                    // Pads each byte to two hex digits, so byte 0x0a becomes %0a.
                    // Integer.toHexString produces lower-case digits.
                    if (value < 0x10) {
                        buffer.append('0');
                    }
                    buffer.append(Integer.toHexString(value));
                }
            }
            n = i;
            while (i < len && isUnreserved(s.charAt(i))) {
                i++;
            }
            buffer.append(s.substring(n, i));
        }
        return buffer.toString();
    }

    /**
     * Tests whether the specified character in a URL query string is
     * unreserved.
     * 
     * @param c
     *            the character to test
     * @return true if the character is unreserved, false otherwise
     */
    private static boolean isUnreserved(char c) {
        // '=' and '&' count as unreserved, so whole key=value&key=value strings pass through; '*'
        // is also kept as is.
        return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || (c == '-') || (c == '_') || (c == '.') || (c == '*') || (c == '=') || (c == '&');
    }

    public UrlEncoder() {
    }
}
