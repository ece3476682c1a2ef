package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The wrapping of a chat row's text (AudioMessageItem, location-API and BlackBerry starts), a
 * label's text (LabelItem) and an input field's text (TextLine), with every character 6 px wide.
 */
public class TextSegmentTest {
    private static final TextRenderer SIX_PX = new TextRenderer() {
        public void drawString(GraphicsWrapper target, String text, int alignment, int leftPos, int textPos) {
        }

        public void drawStringAligned(GraphicsWrapper target, String s, int alignment, int width, int position, int textPos, int windowWidth) {
        }

        public int measureHeight(String info, int strPos, int count) {
            return 6 * count;
        }

        public int measureWidth(String info, int strPos, int count) {
            return 6 * count;
        }

        public int stringWidth(String info) {
            return 6 * info.length();
        }

        public int getFontHeight() {
            return 12;
        }

        public Object getFont() {
            return null;
        }
    };

    private static String shown(String text, Vector lines) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            TextSegment line = (TextSegment) lines.elementAt(i);
            shown.append('[').append(text, line.start, line.start + line.length).append(']');
        }
        return shown.toString();
    }

    @Test
    public void aLineBrokenAfterAHyphenKeepsTheNextWordWhole() {
        String text = "well-known words";
        assertEquals("[well-][known][words]", shown(text, TextSegment.wrapTextLimited(SIX_PX, text, 40, 40)));
    }

    @Test
    public void aTextEndingInALineBreakEndsWithOneEmptyLine() {
        String text = "hello\n";
        assertEquals("[hello][]", shown(text, TextSegment.wrapText(SIX_PX, text, 100)));
    }

    @Test
    public void aFinalWordThatFitsOnlyWithoutItsLastLetterMovesToTheNextLine() {
        // An input field's lines (TextLine): "ab cdef" is 42 px, over the 40 px box.
        String text = "ab cdef";
        Vector lines = TextLine.wrap(SIX_PX, text, 40, true);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = (TextLine) lines.elementAt(i);
            shown.append('[').append(text, line.start, line.start + line.length).append(']');
        }
        assertEquals("[ab ][cdef]", shown.toString());
    }
}
