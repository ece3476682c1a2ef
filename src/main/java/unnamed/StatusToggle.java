/*
 * Button on a ChatScreen that runs activate on a key event or on input of type 1 or 8, but only
 * while the screen's pendingReload flag is false. Its paint draws a two-tone background that is
 * darker when focused.
 */
package unnamed;

final class StatusToggle extends Widget {
    private double startTime;
    private final ChatScreen owner3;

    StatusToggle(ChatScreen screen) {
        this.owner3 = screen;
        this.startTime = -1.0d;
    }

    /**
     * Returns true even when it does nothing, so the key event counts as handled.
     */
    protected final boolean handleKeyEvent(Bounds bounds) {
        if (!this.owner3.pendingReload) {
            activate();
        }
        return true;
    }

    protected final boolean handleInput(InputEvent input) {
        if ((input.type != 1 && input.type != 8) || this.owner3.pendingReload) {
            return false;
        }
        activate();
        return true;
    }

    /**
     * Setting pendingReload first blocks repeat presses. The method puts a new AudioMessageItem,
     * listened to by the screen, at the top of contentPanel and flips busy. The time defaults to
     * now, but the first ConversationPanel child overrides it with getMinValue. The result is then
     * stored in MediaCache under the screen's contact.
     */
    private void activate() {
        this.owner3.pendingReload = true;
        this.startTime = (double) System.currentTimeMillis();
        this.owner3.pageListener = new AudioMessageItem();
        this.owner3.pageListener.addActionListener((ActionListener) this.owner3);
        ChatScreen screen = this.owner3;
        screen.busy = !screen.busy;
        this.owner3.contentPanel.insertChild(this.owner3.pageListener, 0, -1);
        this.owner3.contentPanel.revalidate();
        Widget[] children = this.owner3.contentPanel.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof ConversationPanel) {
                this.startTime = ((ConversationPanel) children[i]).getMinValue();
                break;
            }
        }
        MediaCache.getInstance().setDoubleValue(this.startTime, (Contactable) this.owner3.screenRef.get());
    }

    protected final void paint(GraphicsWrapper g) {
        if (isFocusTarget()) {
            g.setColor(15790320);
            g.fillRect(0, 0, this.width, this.height / 2);
            g.setColor(12307937);
            g.fillRect(0, this.height / 2, this.width, this.height / 2);
        } else {
            g.setColor(16316664);
            g.fillRect(0, 0, this.width, this.height / 2);
            g.setColor(15790320);
            g.fillRect(0, this.height / 2, this.width, this.height / 2);
        }
        g.setColor(0);
        // Example: a 20x10 widget gives midX 10 and midY 5, so the legs run from (10,3) to (6,7)
        // and from (11,3) to (15,7).
        int midX = this.width / 2;
        int midY = this.height / 2;
        // two-pixel wide upward arrow in the centre
        g.drawLine(midX, midY - 2, midX - 4, midY + 2);
        g.drawLine(midX, midY - 1, midX - 4 + 1, midY + 2);
        g.drawLine(midX + 1, midY - 2, midX + 1 + 4, midY + 2);
        g.drawLine(midX + 1, midY - 1, midX + 4, midY + 2);
    }
}
