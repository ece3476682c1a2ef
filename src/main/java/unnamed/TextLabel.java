/*
 * A one-line text component that sizes itself to its text plus padding. Once laid out, it cuts the
 * text with ".." when it is wider than the component.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLabel extends Component {
    private String text;
    private String displayText;

    /**
     * The byte argument is unused. This form only differs in producing a label that can't take
     * focus.
     */
    public TextLabel(final String label, byte polytext) {
        this(label);
        setFocusable(false);
    }

    public TextLabel(final String label) {
        setText(label == null ? "" : label);
        setColor(6, 0x000000);
        setColor(7, -1);
    }

    /** A disabled label takes no focus, so it can't be chosen. */
    public final void setEnabled(final boolean enabled) {
        setFocusable(enabled);
    }

    /**
     * Setting the same text again does nothing. The preferred size adds 4 to the width and 2 to
     * the height, matching the 2,1 drawing offset. Truncation is recomputed only after layout has
     * given a positive width.
     */
    public final void setText(final String text) {
        if ((this.text == null) || !this.text.equals(text)) {
            this.text = text;
            displayText = text;
            setPreferredSize(getLayout().stringWidth(text) + 4, getLayout().getFontHeight() + 2);
            if (this.laidOut && (this.width > 0)) {
                this.updateDisplayText();
            }
            invalidate();
        }
    }

    /**
     * Finds the shortest prefix wider than the label and keeps two fewer characters plus "..".
     * Example: if the 7-character prefix is the first to overflow, 5 characters are shown followed
     * by "..".
     */
    public final void updateDisplayText() {
        int i;
        displayText = text;
        if (this.width <= 0) {
            return;
        }
        if (this.getLayout().stringWidth(text) > this.width) {
            i = 1;
            while (i < (text.length() + 1)) {
                if (this.getLayout().measureWidth(text, 0, i) > this.width) {
                    displayText = text.substring(0, Math.max(0, i - 2)) + "..";
                    return;
                }
                i++;
            }
        }
    }

    protected final void onContentChanged() {
        super.onContentChanged();
        setPreferredSize(getLayout().stringWidth(text) + 4, getLayout().getFontHeight() + 2);
    }

    /**
     * Draws the truncated form, never the full text, offset to match the padding counted in the
     * preferred size.
     */
    protected final void paintBackground(final GraphicsWrapper g) {
        this.layout.drawString(g, displayText, 2, 1, Graphics.TOP | Graphics.LEFT);
    }
}
