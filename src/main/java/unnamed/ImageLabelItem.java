/*
 * Two-line list row that draws an optional icon at the left, bold text on the upper half and plain
 * subtext on the lower half, each cut with "..." when it is too wide. Every change to text,
 * subtext or size goes through onResized, which stores the cut positions and widths that
 * paintBackground reads, so painting does no measuring. The two fonts are static and shared by
 * every row, and refreshStyle reloads them. Colors switch between a pair for focused or armed rows
 * and a pair for idle rows, and a focused row gets a gradient fill.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageLabelItem extends Component {

    /**
     * Shared by every instance; set when the class loads and replaced whenever any row runs
     * refreshStyle.
     */
    protected static TextRenderer boldFont;
    protected static TextRenderer plainFont;
    private String text;
    protected String subtext;
    /**
     * Text color while the row is focused or armed; textColor is used otherwise. update overwrites
     * this field, so the public constructor ends with 0 here.
     */
    protected int highlightColor;
    protected int textColor;
    protected int subtextColor;
    protected int secondaryColor;
    private int textTrimWidth;
    private int subtextTrimWidth;
    /**
     * -1 means the whole string fits. Otherwise it is the number of leading characters drawn
     * before "...", and the matching pixel width is kept in the TrimWidth field.
     */
    private int textTrimIndex;
    private int subtextTrimIndex;
    protected Image icon;
    private Object tag;

    /**
     * Sets all four text colors alike: light values with a dimmer idle subtext when lightText is
     * true, and 0 otherwise. The ActionBinding stored as the tag lets a caller get the controller
     * and command back through getTag.
     */
    public static final ImageLabelItem createActionItem(final Image image, final boolean lightText, final String title, final String subtitle, final AppController appController, final String command) {
        final ImageLabelItem item = new ImageLabelItem(image, title, subtitle);
        if (lightText) {
            item.highlightColor = 16777215;
            item.subtextColor = 16777215;
            item.textColor = 16777215;
            item.secondaryColor = 13421772;
        }
        else {
            item.highlightColor = 0;
            item.subtextColor = 0;
            item.textColor = 0;
            item.secondaryColor = 0;
        }
        item.setColor(0, -1);
        item.setColor(4, -1);
        item.setColor(5, -1);
        item.setColor(2, -1);
        item.setTag(new ActionBinding(appController, command));
        return item;
    }

    public static final ImageLabelItem createItem(final Image image, final String title, final String subtitle) {
        final ImageLabelItem imageLabelItem = new ImageLabelItem(image, title, subtitle);
        imageLabelItem.highlightColor = 16777215;
        imageLabelItem.subtextColor = 16777215;
        imageLabelItem.textColor = 16777215;
        imageLabelItem.secondaryColor = 13421772;
        imageLabelItem.setColor(0, -1);
        imageLabelItem.setColor(4, -1);
        imageLabelItem.setColor(5, -1);
        imageLabelItem.setColor(2, -1);
        return imageLabelItem;
    }

    public ImageLabelItem(final Image image, final String title, final String subtitle) {
        this.highlightColor = 16777215;
        this.textColor = 0;
        this.subtextColor = 6316128;
        this.secondaryColor = 6316128;
        this.initialize(image, title, subtitle);
        this.setColor(0, -1);
        this.setColor(4, -1);
    }

    protected ImageLabelItem() {
        this.highlightColor = 16777215;
        this.textColor = 0;
        this.subtextColor = 6316128;
        this.secondaryColor = 6316128;
    }

    protected final void initialize(final Image image, final String title, final String subtitle) {
        this.update(image, title, 0, subtitle);
        // Height is two lines plus 2 pixels, never below 24. A line height of 10 gives 22, which
        // is raised to 24; a line height of 14 gives 30.
        this.setPreferredSize(100, Math.max(24, (this.getTheme().getLineHeight() << 1) + 2));
    }

    public final void onResized() {
        // A zero or negative width leaves the previous cut positions in place.
        if (this.width <= 0) {
            return;
        }
        this.textTrimIndex = -1;
        this.subtextTrimIndex = -1;
        // Text starts at x 25, so the usable width is the row width minus 19. A 120-pixel row
        // allows 101 pixels.
        final int maxWidth = this.width - 22 + 3;
        // find where each line has to be cut to leave room for "..."
        if (this.text != null && ImageLabelItem.boldFont.stringWidth(this.text) > maxWidth) {
            // Checks prefixes from length 1 upward and stops at the first one wider than maxWidth.
            // The outer check already shows that the full string overflows.
            for (int i = 1; i < this.text.length() + 1; ++i) {
                if (ImageLabelItem.boldFont.substringWidth(this.text, 0, i) > maxWidth) {
                    // Backs off three characters from the first overflowing prefix to make room
                    // for the ellipsis. A short overflowing prefix can make the index zero.
                    this.textTrimIndex = Math.max(0, i - 3);
                    this.textTrimWidth = ImageLabelItem.boldFont.substringWidth(this.text, 0, this.textTrimIndex);
                    break;
                }
            }
        }
        if (this.subtext != null && ImageLabelItem.plainFont.stringWidth(this.subtext) > maxWidth) {
            for (int i = 1; i < this.subtext.length() + 1; ++i) {
                if (ImageLabelItem.plainFont.substringWidth(this.subtext, 0, i) > maxWidth) {
                    this.subtextTrimIndex = Math.max(0, i - 3);
                    this.subtextTrimWidth = ImageLabelItem.plainFont.substringWidth(this.subtext, 0, this.subtextTrimIndex);
                    break;
                }
            }
        }
    }

    public final Object getTag() {
        return this.tag;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    public final void setSubtext(final String subtext) {
        this.subtext = subtext;
        this.onResized();
        this.repaint2();
    }

    public final void setText(final String text) {
        this.text = text;
        this.onResized();
        this.repaint2();
    }

    /**
     * Sets all four fields at once, then recomputes the cuts and repaints. setText and setSubtext
     * do the same for a single field.
     */
    public final void update(final Image icon, final String text, final int highlightColor, final String subtext) {
        this.icon = icon;
        this.text = text;
        this.highlightColor = highlightColor;
        this.subtext = subtext;
        this.onResized();
        this.repaint2();
    }

    /**
     * Reloads the shared fonts for all rows and reapplies the height rule used in initialize.
     */
    public final void refreshStyle() {
        super.refreshStyle();
        ImageLabelItem.boldFont = GlobalState.context.getFont(1);
        ImageLabelItem.plainFont = GlobalState.context.getFont(0);
        this.setPreferredSize(100, Math.max(24, (this.getTheme().getLineHeight() << 1) + 2));
    }

    protected final void paintBackground(final Graphics2 graphics2) {
        final int centerY = this.getHeight() / 2;
        if (this.icon != null) {
            graphics2.drawImage(this.icon, 12, centerY, 3);
        }
        if (this.isFocusedLeaf() || this.isArmed()) {
            graphics2.setColor(this.highlightColor);
        }
        else {
            graphics2.setColor(this.textColor);
        }
        if (this.text != null) {
            if (this.textTrimIndex != -1) {
                // Draws only the first textTrimIndex characters, then draws "..." right after
                // their measured width.
                ImageLabelItem.boldFont.drawTextBox(graphics2, this.text, 0, this.textTrimIndex, 22 + 3, 1, 20);
                ImageLabelItem.boldFont.drawText(graphics2, "...", 22 + 3 + this.textTrimWidth, 1, 20);
            }
            else {
                ImageLabelItem.boldFont.drawText(graphics2, this.text, 22 + 3, 1, 20);
            }
        }
        if (this.subtext != null) {
            if (this.isFocusedLeaf() || this.isArmed()) {
                graphics2.setColor(this.subtextColor);
            }
            else {
                graphics2.setColor(this.secondaryColor);
            }
            if (this.subtextTrimIndex != -1) {
                ImageLabelItem.plainFont.drawTextBox(graphics2, this.subtext, 0, this.subtextTrimIndex, 22 + 3, this.getHeight() / 2 + 1, 20);
                ImageLabelItem.plainFont.drawText(graphics2, "...", 22 + 3 + this.subtextTrimWidth, this.getHeight() / 2 + 1, 20);
            }
            else {
                ImageLabelItem.plainFont.drawText(graphics2, this.subtext, 22 + 3, this.getHeight() / 2 + 1, 20);
            }
        }
    }

    public final void paintFill(final Graphics2 graphics2) {
        if (this.isFocusedLeaf()) {
            // A focused row gets a gradient fill over its full size instead of the superclass
            // fill.
            ImageUtil.fillGradient(graphics2, 0, this.getWidth(), 0, this.getHeight(), 4495871, 6728447);
        }
        else {
            super.paintFill(graphics2);
        }
    }

    static {
        // The fonts are loaded when the class loads, so GlobalState.context must already be set
        // when the class is first used.
        ImageLabelItem.boldFont = GlobalState.context.getFont(1);
        ImageLabelItem.plainFont = GlobalState.context.getFont(0);
    }
}
