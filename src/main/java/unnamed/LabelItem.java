/*
 * Shows the string form of a value, either as one ellipsized line placed by alignment or, in
 * multiline mode, wrapped into TextSegment rows. validate rewraps the text to the current width
 * and recomputes the preferred height from the row count. paintBackground draws from lines when
 * multiline and from text otherwise. The constructor sets an initial one-line preferred size.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LabelItem extends Component
{
    /**
     * Holds TextSegment start and length pairs into text. They are refreshed only by a multiline
     * validate when the width is above zero.
     */
    private Vector lines;
    public Object value;
    private String text;
    private int alignment;
    private boolean multiline;
    
    public LabelItem(final Object o) {
        // Multiline with alignment 4, which is Graphics.LEFT.
        this(o, 4, true);
    }
    
    public LabelItem(final Object o, final int n) {
        // Single-line variant with the given alignment.
        this(o, n, false);
    }
    
    public LabelItem(final Object value, final int alignment, final boolean multiline) {
        this.lines = new Vector();
        this.value = value;
        this.alignment = alignment;
        // A null value shows as an empty string.
        if (this.value != null) {
            this.text = this.value.toString();
        }
        else {
            this.text = "";
        }
        this.multiline = multiline;
        super.requestLayout();
        this.setText(this.text);
        // With a layout, the width gets 4 of padding; otherwise the default font's width is used
        // with no padding. The height is the font height plus 4 in both cases.
        if (super.getLayout() != null && super.layout != null) {
            this.setPreferredSize(super.getLayout().stringWidth(this.text) + 4, super.layout.getFontHeight() + 4);
        }
        else {
            this.setPreferredSize(Font.getDefaultFont().stringWidth(this.text), Font.getDefaultFont().getHeight() + 4);
        }
        super.requestLayout();
    }
    
    @Override
    protected final void computePreferredSize() {
        if (this.multiline) {
            // For example, font height 12 gives 14-pixel rows, so three lines give 42. Zero lines
            // still give 12 because of the max.
            final int n = super.layout.getFontHeight() + 2;
            this.setPreferredSize(this.getPrefWidth(), Math.max(super.layout.getFontHeight(), this.lines.size() * n));
        }
    }
    
    private void setText(final String text) {
        this.text = text;
        // Rewraps only after the component has been laid out; before that, wrapping waits for the
        // first validate.
        if (super.laidOut && text != null) {
            this.validate();
        }
    }
    
    @Override
    public final void validate() {
        if (!this.multiline) {
            super.validate();
            return;
        }
        // Width 0 keeps the old lines. Wrapping at width-4 leaves the 2-pixel margins used when
        // painting at x 2 to width-2.
        if (this.text != null && super.width > 0) {
            this.lines = TextSegment.wrapText(this.getLayout(), this.text, super.width - 4);
        }
        if (super.layoutPending) {
            this.computePreferredSize();
        }
        super.invalidate();
    }
    
    public final void setValue(final Object value) {
        // Calls toString directly, so unlike the constructor it needs a non-null value.
        this.text = (this.value = value).toString();
        this.setText(this.text);
    }
    
    @Override
    public final void paintBackground(final GraphicsWrapper graphicsWrapper) {
        final String text = this.text;
        final int lineHeight;
        // textY equals the font height; with the BOTTOM anchor that is the bottom of the first line.
        // Line i ends at i*lineHeight+textY.
        final int textY = (lineHeight = super.layout.getFontHeight() + 2) - 2;
        if (this.multiline) {
            for (int i = 0; i < this.lines.size(); ++i) {
                final TextSegment textSegment;
                // An empty segment draws nothing but still uses its row, keeping later rows in
                // place.
                if ((textSegment = (TextSegment)this.lines.elementAt(i)).length > 0) {
                    super.layout.drawAligned(graphicsWrapper, text, textSegment.start, textSegment.length, 2, this.getWidth() - 2, i * lineHeight + textY, Graphics.BOTTOM | this.alignment);
                }
            }
        }
        else if (this.alignment == Graphics.RIGHT) {
            // Right alignment anchors at width-2, centre at width/2, and anything else at 2. Each
            // is ellipsized to width-4.
            GraphicsUtil.drawEllipsizedTextAuto(graphicsWrapper, super.layout, this.text, this.getWidth() - 2, textY, this.getWidth() - 4, Graphics.BOTTOM | this.alignment);
        }
        else if (this.alignment == Graphics.HCENTER) {
            GraphicsUtil.drawEllipsizedTextAuto(graphicsWrapper, super.layout, this.text, this.getWidth() / 2, textY, this.getWidth() - 4, Graphics.BOTTOM | this.alignment);
        }
        else {
            GraphicsUtil.drawEllipsizedTextAuto(graphicsWrapper, super.layout, this.text, 2, textY, this.getWidth() - 4, Graphics.BOTTOM | this.alignment);
        }
    }
}
