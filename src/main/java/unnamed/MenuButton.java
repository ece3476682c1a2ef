/*
 * Menu entry drawn for a SubMenuCommand: a placeholder becomes a grey divider line, and any other
 * command a label, plus an arrow when it has sub-commands. The command's priority is kept as
 * nibble flags, which applyColorScheme checks against the status value to show or hide the entry.
 */
package unnamed;

public final class MenuButton extends Component {
    SubMenuCommand target;
    /**
     * Copy of target.priority; each 4-bit field, when all ones, enables one rule in
     * applyColorScheme.
     */
    private int stateFlags;

    public MenuButton(SubMenuCommand target) {
        this.target = target;
        this.stateFlags = target.priority;
        // Placeholders stay hidden, with preferred size (100, 1) and -1 in colour slot 7.
        if (target.placeholder) {
            this.setVisible(false);
            this.setColor(7, -1);
            this.setPreferredSize(100, 1);
            return;
        }
        this.applyColorScheme(ContactManager2.getInstance().getStatus());
        this.setColor(0, 0xbbcde1);
        this.setColor(2, -1);
        this.setPreferredSize(target.localeIndex + 28, this.getLayout().getFontHeight() + 2);
    }

    public final void refresh() {
        if (!this.target.placeholder) {
            this.setPreferredSize(this.target.localeIndex + 28, this.getLayout().getFontHeight() + 2);
        }
    }

    public final void applyColorScheme(int statusFlags) {
        // A set low byte means the online group and a clear one the offline group; any bit in
        // 0xf00 overrides both with the request group. Example: flags 0xF00 with status 0x01 show
        // the entry, while with status 0x100 the entry needs 0xF0000 instead.
        boolean onlineGroup = (statusFlags & 0xff) != 0;
        boolean offlineGroup = (statusFlags & 0xff) == 0;
        boolean requestGroup = false;
        boolean savedLogin = ClientUtil.hasSavedLogin();
        boolean connectionActive = (statusFlags & 0xf00) != 0;
        if (connectionActive) {
            requestGroup = true;
            onlineGroup = false;
            offlineGroup = false;
        }

        boolean visible = false;
        // 0xf0 all set blocks the always-visible field 0xf, though a group field below can still
        // show the entry.
        if ((this.stateFlags & 0xf0) == 240) {
            visible = false;
        } else if ((this.stateFlags & 0xf) == 15) {
            visible = true;
        }

        if (onlineGroup) {
            visible = visible || (this.stateFlags & 0xf00) == 3840;
        }
        if (offlineGroup) {
            visible = visible || (this.stateFlags & 0xf000) == 61440;
        }
        if (requestGroup) {
            visible = visible || (this.stateFlags & 0xf0000) == 983040;
        }
        // A saved login adds the 0xf00000 field, whatever the status.
        if (savedLogin) {
            visible = visible || (this.stateFlags & 0xf00000) == 15728640;
        }

        if (visible) {
            this.setColor(6, 0);
            this.setVisible(true);
            return;
        }
        this.setColor(6, 0x898c95);
        this.setVisible(false);
    }

    protected final void paintBackground(GraphicsWrapper g) {
        int centerY = this.getHeight() / 2;
        Object sprite = null;

        if (this.target.placeholder) {
            g.setColor(0x898c95);
            g.drawLine(6, centerY, this.getWidth() - 6, centerY);
            return;
        }

        String label = this.target.getLabel();
        int cellHeight = TextPainter.getLineHeight();
        TextPainter.drawAligned(g, label, 8, this.getWidth() - 2, centerY + cellHeight / 2, 0x24);

        if (this.target.hasSubCommands()) {
            // Right-pointing arrow 4 px wide and 8 px tall, its tip 8 px from the right edge,
            // centred vertically.
            g.fillTriangle(this.getWidth() - 12, centerY - 4, this.getWidth() - 12, centerY + 4, this.getWidth() - 8, centerY);
        }
    }

    /** A hidden entry stays in its menu, drawn grey (colour slot 6), and takes no focus. */
    final void setVisible(boolean visible) {
        setFocusable(visible);
    }

    /**
     * Visibility is read back from focusability.
     */
    final boolean isVisible() {
        return isFocusable();
    }
}
