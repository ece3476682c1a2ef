/*
 * Menu row that draws a MenuCommand's label, or a horizontal rule when the command's active flag
 * is set, and scrolls labels wider than the row. It registers with the shared ScrollingTextThread
 * in onShow and unregisters in onHide. While registered, the thread calls hide on each tick to
 * shift the label 5 pixels left, and calls show to reset it when the item is removed. isActive
 * tells the thread whether scrolling is needed at all. Painting and the offset changes are
 * synchronized on the item, so a frame never sees a half-updated offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingLabelItem extends Component implements Lifecycle {
    /**
     * Copied from item.sortOrder; applyColors reads it as groups of four flag bits.
     */
    private int color;
    MenuCommand item;
    /**
     * Lower bound, in pixels, for the row height.
     */
    private int minWidth;
    /**
     * Layout position. The value 8 moves the text start to x 20, puts a left-pointing submenu
     * triangle on the left, and lets the text use the full width.
     */
    private final int position;
    /**
     * True while the thread is advancing the offset; paint scrolls only when this is set and the
     * label overflows.
     */
    private boolean scrolling;
    /**
     * Horizontal shift of the label, which falls by 5 per tick from 0; paint wraps it modulo the
     * scroll period.
     */
    private int scrollOffset;
    private ScrollingTextThread scrollThread;

    public final void setPreferredSize(int width, int height) {
        super.setPreferredSize(width, height);
    }

    /**
     * Active commands become unfocusable 100 by 1 separators. Other rows take their enabled state
     * from applyColors and a width of the label plus 28. The height is 1.5 times the font height
     * with pointer events, or the font height plus 2 without, never below 20. A 16-pixel font
     * gives 24 with pointer events and 20 (18 raised to 20) without.
     */
    public ScrollingLabelItem(MenuCommand item, int position) {
        scrollThread = ScrollingTextThread.getInstance();
        minWidth = 20;
        this.item = item;
        this.position = position;
        color = item.sortOrder;
        if (item.active) {
            setFocusable(false);
            setColor(7, -1);
            super.setPreferredSize(100, 1);
        } else {
            applyColors();
            setColor(0, 0);
            setColor(2, 15791352);
            if (AppSettings2.hasPointerEvents()) {
                super.setPreferredSize(labelWidth() + 28, Math.max(minWidth, (int) (getLayout().getFontHeight() * 1.5)));
            } else {
                super.setPreferredSize(labelWidth() + 28, Math.max(minWidth, getLayout().getFontHeight() + 2));
            }
        }
    }

    private int labelWidth() {
        return getLayout().stringWidth(item.getLabel());
    }

    /**
     * Combines the session's presence, its login state and the current profile with the nibbles of
     * color. A low nibble of all ones enables the row always, unless the next nibble is all ones.
     * The third to sixth nibbles enable it while logged in, offline, connecting, or with a profile
     * that is logged in or has a stored password. Connecting cancels the logged-in and offline
     * cases. For example, 0x0F00 enables the row only while logged in and not connecting.
     */
    public final void applyColors() {
        ContactController session = Context.getInstance();
        NamedIdentifier presence = session.getOnlineStatus();
        boolean connecting = presence == Presence.CONNECTING;
        boolean offline = presence == Presence.OFFLINE;
        boolean active = session.isLoggedIn();
        UserProfile2 profile = UserProfile2.getCurrent();
        boolean hasProfile = profile != null && (active || profile.getStoredPassword() != null);
        if (connecting) {
            active = false;
            offline = false;
        }
        // each four-bit group of the flags enables the item in one state
        boolean enabled = false;
        if ((this.color & 0xF0) == 240) {
            enabled = false;
        } else if ((this.color & 0xF) == 15) {
            enabled = true;
        }
        if (active) {
            enabled = enabled || (this.color & 0xF00) == 3840;
        }
        if (offline) {
            enabled = enabled || (this.color & 0xF000) == 61440;
        }
        if (connecting) {
            enabled = enabled || (this.color & 0xF0000) == 983040;
        }
        if (hasProfile) {
            enabled = enabled || (this.color & 0xF00000) == 15728640;
        }
        if (enabled) {
            // Enabled rows get colour slot 6 set to 0 and become focusable; disabled rows get a
            // different value and lose focus.
            this.setColor(6, 0);
            this.setFocusable(true);
        } else {
            this.setColor(6, 13421772);
            this.setFocusable(false);
        }
        this.repaint();
    }

    /**
     * True when the label is wider than the space left for it; the thread keeps only such items,
     * and paint scrolls only then.
     */
    public final synchronized boolean isActive() {
        if (this.labelWidth() > this.getAvailableWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Called by the thread when the item is removed: stops scrolling and returns the label to its
     * start.
     */
    public final synchronized void show() {
        this.scrolling = false;
        this.scrollOffset = 0;
        this.invalidate();
    }

    /**
     * One scroll tick, which moves the label 5 pixels left.
     */
    public final synchronized void hide() {
        this.scrolling = true;
        this.scrollOffset -= 5;
        this.invalidate();
    }

    /**
     * Reserves 20 pixels for the submenu arrow, except at position 8.
     */
    private int getAvailableWidth() {
        if (this.position == 8) {
            return this.width;
        }
        return this.width - 20;
    }

    protected final void onShow() {
        this.scrollThread.add(this);
    }

    protected final void onHide() {
        this.scrollThread.remove(this);
    }

    protected final synchronized void paintBackground(GraphicsWrapper ctx) {
        int startX = 8;
        if (this.position == 8) {
            startX = 20;
        }
        int y = this.getHeight() / 2;
        if (this.item.active) {
            ctx.setColor(14016492);
            ctx.drawLine(6, y, this.getWidth() - 6, y);
        } else {
            // This colour stays set for both the label and the triangle; for other values,
            // whatever colour ctx already holds is used.
            if (this.item.sortOrder == 240) {
                ctx.setColor(13421772);
            }
            String text = this.item.getLabel();
            int fontHeight = this.layout.getFontHeight();
            // Scroll period: at least the row width and 30 pixels more than the label, so a
            // 150-pixel label in a 100-pixel row repeats every 180 pixels.
            int textWidth = Math.max(this.width, this.labelWidth() + 30);
            if ((this.scrolling) && (this.isActive())) {
                // The offset is never positive, so for example -190 % 180 gives -10, and the label
                // starts 10 pixels left of startX.
                int offset = this.scrollOffset % textWidth;
                int clipX = ctx.graphics.getClipX();
                int clipW = ctx.graphics.getClipWidth();
                // Clips to the text column, so the overflowing label doesn't draw over the margin
                // or the arrow.
                ctx.clipRect(startX, ctx.graphics.getClipY(), this.getAvailableWidth(), ctx.graphics.getClipHeight());
                int i = 0;
                // Draws two copies one period apart, so the second follows the first in as it
                // slides out.
                while (i < 2) {
                    this.layout.drawString(ctx, text, startX + offset, (this.getHeight() - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    offset += textWidth;
                    ++i;
                }
                // Restores the saved horizontal clip; clipRect left the vertical clip values as
                // they were.
                ctx.setClip(clipX, ctx.graphics.getClipY(), clipW, ctx.graphics.getClipHeight());
            } else {
                // When not scrolling, GraphicsUtil.drawEllipsizedTextAuto fits the text to the
                // available width.
                GraphicsUtil.drawEllipsizedTextAuto(ctx, this.layout, text, startX, (this.getHeight() - fontHeight) / 2, this.getAvailableWidth(), Graphics.TOP | Graphics.LEFT);
            }
            // An 8-pixel-tall triangle centred on the row marks a command that has sub-commands.
            if (this.item.hasSubCommands()) {
                int top = y - 4;
                int bottom = y + 4;
                if (this.position == 8) {
                    ctx.fillTriangle(12, top, 12, bottom, 8, y);
                } else {
                    ctx.fillTriangle(this.getWidth() - 12, top, this.getWidth() - 12, bottom, this.getWidth() - 8, y);
                }
            }
        }
    }
}
