/*
 * Single-line label that cuts its text with ".." when it is wider than the widget. The cut version
 * is stored in displayText and recomputed on layout change. The preferred size always reflects the
 * full text plus 2 pixels of padding on each side horizontally.
 */
package unnamed;

public class TruncatedLabel extends Widget {
private String text;
private String displayText;

/**
 * The byte argument is unused; this variant only starts hidden.
 */
public TruncatedLabel(String label, byte type) {
    this(label);
    this.setVisible(false);
}

public TruncatedLabel(String label) {
    this.setStyle(this.getStyle());
    // A null label becomes the empty string. text is still null here, so the block below always
    // runs.
    String value = label == null ? "" : label;
    if (this.text == null || !this.text.equals(value)) {
        this.text = value;
        this.displayText = value;
        this.setPreferredSize(this.getStyle().getTextWidth(value) + 4, this.getStyle().getLineHeight() + 2);
        if (this.valid && this.width > 0) {
            this.onLayoutChanged();
        }

        this.repaintBorder();
    }

    this.setMargin(6, 0);
    this.setMargin(7, -1);
}

public final void onLayoutChanged() {
    this.displayText = this.text;
    if (this.width > 0) {
        // Finds the shortest prefix that is too wide and keeps two characters fewer plus "..".
        // Example: "Hello" where "Hell" fits but "Hello" does not gives length 5 and "Hel..".
        // Short prefixes give "..".
        if (this.getStyle().getTextWidth(this.text) > this.width) {
            int length = 1;

            while(true) {
                if (length >= this.text.length() + 1) {
                    return;
                }

                if (this.getStyle().getTextWidth(this.text, 0, length) > this.width) {
                    this.displayText = new StringBuffer().append(this.text.substring(0, Math.max(0, length - 2))).append("..").toString();
                    return;
                }

                ++length;
            }
        }

    }
}

public final void tick() {
    super.tick();
    this.setPreferredSize(this.getStyle().getTextWidth(this.text) + 4, this.getStyle().getLineHeight() + 2);
}

protected final void paintOverlay(GraphicsContext g) {
    TextRenderer.drawText(g, this.displayText, 2, 1, 20);
}
}
