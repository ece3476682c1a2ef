package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class LabelItem extends Widget
{
    private Vector lines;
    public Object value;
    private String text;
    private int alignment;
    private boolean multiline;
    
    /**
     * Defaults to alignment 4 and multi-line wrapping.
     */
    public LabelItem(final Object o) {
        this(o, 4, true);
    }
    
    /**
     * Single-line label with the given alignment.
     */
    public LabelItem(final Object o, final int n) {
        this(o, n, false);
    }
    
    public LabelItem(final Object value, final int alignment, final boolean multiline) {
        this.lines = new Vector();
        this.value = value;
        this.alignment = alignment;
        if (this.value != null) {
            this.text = this.value.toString();
        }
        else {
            this.text = "";
        }
        this.multiline = multiline;
        super.requestLayout();
        this.setText(this.text);
        // Uses the render state's font when there is one. The default-font fallback leaves out the
        // 4 pixels of horizontal padding.
        if (super.getRenderState() != null && super.renderState != null) {
            this.setContentSize(super.getRenderState().stringWidth(this.text) + 4, super.renderState.getHeight() + 4);
        }
        else {
            this.setContentSize(Font.getDefaultFont().stringWidth(this.text), Font.getDefaultFont().getHeight() + 4);
        }
        super.requestLayout();
    }
    
    @Override
    protected final void computePreferredSize() {
        if (this.multiline) {
            // Each line takes font height plus 2, e.g. 3 lines at height 12 give 42. It is never
            // less than one font height.
            final int n = super.renderState.getHeight() + 2;
            this.setContentSize(this.getContentWidth(), Math.max(super.renderState.getHeight(), this.lines.size() * n));
        }
    }
    
    private void setText(final String text) {
        this.text = text;
        // Re-wraps only after the first layout; before that, width is not yet known.
        if (super.laidOut && text != null) {
            this.revalidate();
        }
    }
    
    @Override
    public final void revalidate() {
        if (!this.multiline) {
            super.revalidate();
            return;
        }
        // Wraps to the width minus 4, leaving 2 pixels each side. Skipped while the width is still
        // 0.
        if (this.text != null && super.width > 0) {
            this.lines = TextSegment.wrapText(this.getRenderState(), this.text, super.width - 4);
        }
        if (super.needsLayout) {
            this.computePreferredSize();
        }
        super.invalidateBorder();
    }
    
    public final void setValue(final Object value) {
        // The value must be non-null here. Unlike the constructor, this calls toString without a
        // check.
        this.text = (this.value = value).toString();
        this.setText(this.text);
    }
    
    @Override
    protected final void paint(final GraphicsWrapper graphicsWrapper) {
        final String text = this.text;
        final int lineHeight;
        // textY equals the font height; with anchor 0x20 that is the bottom of the first line.
        // Line i ends at i*lineHeight+textY.
        final int textY = (lineHeight = super.renderState.getHeight() + 2) - 2;
        if (this.multiline) {
            for (int i = 0; i < this.lines.size(); ++i) {
                final TextSegment textSegment;
                if ((textSegment = (TextSegment)this.lines.elementAt(i)).length > 0) {
                    super.renderState.drawAligned(graphicsWrapper, text, textSegment.start, textSegment.length, 2, this.getWidth2() - 2, i * lineHeight + textY, 0x20 | this.alignment);
                }
            }
        }
        else if (this.alignment == 8) {
            ImageLoader.drawText(graphicsWrapper, super.renderState, this.text, this.getWidth2() - 2, textY, this.getWidth2() - 4, 0x20 | this.alignment);
        }
        else if (this.alignment == 1) {
            ImageLoader.drawText(graphicsWrapper, super.renderState, this.text, this.getWidth2() / 2, textY, this.getWidth2() - 4, 0x20 | this.alignment);
        }
        else {
            ImageLoader.drawText(graphicsWrapper, super.renderState, this.text, 2, textY, this.getWidth2() - 4, 0x20 | this.alignment);
        }
    }
}
