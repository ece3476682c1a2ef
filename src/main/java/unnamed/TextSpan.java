package unnamed;

import java.util.Vector;

/**
 * A span of text inside a larger source text.
 */
public final class TextSpan {

    public final int start;
    public final int length;

    /**
     * Creates a new text span.
     *
     * @param start the start index of the passage
     * @param length the length of the passage, in
     * characters
     */
    public TextSpan(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /**
     * Returns a list of TextSpan objects for each line
     * of text that wraps to fit inside the specified
     * maximum width.
     */
    public static Vector wrapText(TextRenderer renderer,
            String source, int width) {
        // braces is the start of the current line, rightParen the end of the last break point, and
        // offset adds 1 to skip a space break but 0 after a hyphen.
        boolean ignore = true;
        int last = 0, i = 0, braces = 0,
                rightParen = 0, offset = 0,
                length = source.length(), w = 0;

        Vector lines = new Vector();

        while (i <= length) {
            char ch = 0;
            ignore = true;
            last = -1;

            // Spaces, line breaks and the end of the text mark a break before the character; a
            // hyphen marks a break after itself.
            if ((i == length) || ((ch = source.charAt(i)) == ' ')
                    || (ch == '\n') || (ch == '\r')) {
                last = i;
            } else if (ch == '-') {
                last = i + 1;
                ignore = false;
            }

            i++;
            // True for a character that is no break point; the last break and its skip stay.
            if (last < 0) {
                continue;
            }

            // Width adds up the measured run from the last break to this one; measureHeight is
            // used as the width measure.
            w += renderer.measureHeight(source, rightParen, last - rightParen);

            if ((w >= width) && (braces < length)) {
                // When one word is wider than the line, the line is cut at the character that
                // first overflows.
                if (rightParen == braces) {
                    for (i = braces; i <= length; i++) {
                        int z = renderer.measureHeight(source, braces, i - braces);
                        if (z >= width) {
                            last = Math.max(i - 1, braces + 1);
                            rightParen = last;
                            offset = 0;
                            break;
                        }
                    }
                }

                lines.addElement(new TextSpan(braces, rightParen - braces));
                braces = rightParen + offset;
                i = braces;
                w = 0;
                last = i;
            } else if ((ch == '\n') || (ch == '\r')) {
                w = 0;
                lines.addElement(new TextSpan(braces, (i - 1) - braces));
                // A CR followed by LF counts as a single line break.
                if ((ch == '\r') && (i < source.length()) &&
                        (source.charAt(i) == '\n')) {
                    i++;
                }
                braces = i;
                last = i;
            }

            offset = (ignore ? 1 : 0);
            rightParen = last;
        }

        // The remaining text is always added, so the result holds at least one span, even for
        // empty text.
        lines.addElement(new TextSpan(braces, length - braces));
        return lines;
    }
}
