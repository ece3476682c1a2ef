package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Text row of this widget set: shows the string of an object, wrapped over several lines when
 * asked. Style 4 (list entry) and style 8 (link) rows take the focus.
 */
public class PathEntry extends Component {
    public Object text;
    public final int style;
    private final boolean wrap;
    /** Horizontal anchor of the text (Graphics.LEFT, HCENTER or RIGHT). */
    protected int anchor = 4;
    private Vector lines = new Vector();
    private int wrapWidth = -1;

    public PathEntry(Object text) {
        this(text, 0, false);
    }

    public PathEntry(Object text, int style) {
        this(text, style, false);
    }

    public PathEntry(Object text, boolean wrap) {
        this(text, 0, wrap);
    }

    public PathEntry(Object text, int style, boolean wrap) {
        this.text = text;
        this.style = style;
        this.wrap = wrap;
        setFocusable((style & 12) != 0);
        computePreferredSize();
    }

    public void setText(Object text) {
        this.text = text;
        wrapWidth = -1;
        computePreferredSize();
        invalidate();
    }

    public String toString() {
        return text == null ? "" : text.toString();
    }

    private void wrapLines(int width) {
        lines.removeAllElements();
        String s = toString();
        TextRenderer font = getLayout();
        if (!wrap || width <= 0 || font == null) {
            lines.addElement(s);
            return;
        }
        int start = 0;
        while (start < s.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < s.length() && s.charAt(end) != '\n'
                    && font.stringWidth(s.substring(start, end + 1)) <= width) {
                if (s.charAt(end) == ' ') lastSpace = end;
                end++;
            }
            if (end < s.length() && s.charAt(end) != '\n' && lastSpace > start) end = lastSpace;
            if (end == start) end++;
            lines.addElement(s.substring(start, end));
            start = end;
            if (start < s.length() && (s.charAt(start) == ' ' || s.charAt(start) == '\n')) start++;
        }
        if (lines.isEmpty()) lines.addElement("");
    }

    protected void computePreferredSize() {
        TextRenderer font = getLayout();
        int lineHeight = font == null ? 12 : font.getFontHeight();
        if (wrap) {
            int w = width > 0 ? width : PanelCanvas.screen != null ? PanelCanvas.screen.getWidth() - 12 : 160;
            if (w != wrapWidth) {
                wrapLines(w - 4);
                wrapWidth = w;
            }
            setPreferredSize(w, lines.size() * lineHeight + 4);
        } else {
            setPreferredSize((font == null ? 40 : font.stringWidth(toString())) + 8, lineHeight + 4);
        }
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        if (wrap && w != wrapWidth) computePreferredSize();
    }

    public void paintBackground(GraphicsWrapper g) {
        TextRenderer font = getLayout();
        if (font == null) return;
        int y = 2;
        if (!wrap) {
            GraphicsUtil.drawEllipsizedTextAuto(g, font, toString(), 4, (height - font.getFontHeight()) / 2, width - 8, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(g, (String) lines.elementAt(i), 2, y, Graphics.TOP | Graphics.LEFT);
            y += font.getFontHeight();
        }
    }
}
