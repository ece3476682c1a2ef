/*
 * Multi-line text widget. validate wraps the text into TextSpan lines that fit the current width,
 * computePreferredSize sets the height from those lines, and paintOverlay draws each span on its
 * own row with the stored alignment. Wrapping needs a positive width, so text set before layout is
 * wrapped only on a later validate.
 */
package unnamed;

import java.util.Vector;

public final class WrappedTextBox extends Widget {
    private Vector lines = new Vector();
    private String text;
    private int align = 4;

    public WrappedTextBox(String text) {
        this(text, 4);
    }

    public WrappedTextBox(String text, int align) {
        this.layout = null;
        this.align = align;
        // Starts at 100 by 40 until wrapped lines give a real height.
        setPreferredSize(100, 40);
        setText(text);
    }

    public final void setText(String value) {
        this.text = value;
        // Rewraps at once only when the widget is already valid; otherwise the next validate picks
        // up the text. Setting null keeps the old lines.
        if (this.valid && value != null) {
            validate();
        }
    }

    @Override
    protected final void computePreferredSize() {
        WrappedTextBox wtb = this;
        Vector slines = wtb.lines;
        // Each row takes the font height plus 2, with at least one font height overall: height 12
        // with 3 lines gives max(12, 42) = 42, and no lines gives 12.
        int lh = wtb.style.getHeight() + 2;
        int th = Math.max(wtb.style.getHeight(), slines.size() * lh);
        wtb.setPreferredSize(wtb.getPrefWidth(), th);
    }

    @Override
    public final void validate() {
        if (this.text != null && this.width > 0) {
            // Wraps to width minus 4, matching the 2-pixel inset on each side used when painting.
            this.lines = TextSpan.wrapText(getStyle(), this.text, this.width - 4);
        }
        if (this.pendingPreferredSize) {
            computePreferredSize();
        }
        this.repaintBorder();
    }

    @Override
    protected final void paintOverlay(GraphicsWrapper2 canvas) {
        String text = this.text;
        Vector lines = this.lines;
        int align = this.align;
        // Row l is drawn at l times (font height + 2) plus the font height, so height 12 puts rows
        // at 12, 26 and 40.
        int y = this.style.getHeight() + 2;
        int dy = y - 2;
        int l = 0;
        while (true) {
            if (l >= lines.size()) {
                return;
            }
            TextSpan ls = (TextSpan) lines.elementAt(l);
            // Empty spans draw nothing but still keep their row.
            if (ls.length > 0) {
                this.style.drawSpan(canvas, text, ls.start, ls.length, 2, this.getWidth() - 2, (l * y) + dy, align | 32);
            }
            l++;
        }
    }
}
