/*
 * Header control that asks for older chat history once for each ChatView, on a pointer press or on
 * a key entry whose x is 1 or 8. trigger marks the shared ChatView as triggered, flips its toggled
 * flag, puts a LoadingItem at the top of its panel and sends MessageStore a history request. The
 * triggered flag blocks any later request from this control. paintBackground draws a two-tone box
 * with an upward arrow whose shades change with focus.
 */
package unnamed;

final class ArrowToggle extends Component {

    private final ChatView chatView;
    /**
     * Starts at -1. After a trigger it holds the request start: the current time in milliseconds,
     * or the first HistoryPanel's minimum value if the panel has one.
     */
    private double startTime;

    private ArrowToggle(ChatView chatView, final byte ignored) {
        this.chatView = chatView;
        this.startTime = -1.0;
    }

    /**
     * Always reports the press as handled, even when a request was already sent.
     */
    protected final boolean onPointerPressed(IntBlock intBlock) {
        if (!this.chatView.triggered) {
            this.trigger();
        }
        return true;
    }

    protected final boolean handleEvent(CommandEntry commandEntry) {
        // Only entries whose x is 1 or 8 count. Any other entry returns false so other handlers
        // can take it.
        if ((commandEntry.x == 1 || commandEntry.x == 8) && !this.chatView.triggered) {
            this.trigger();
            return true;
        }
        return false;
    }

    private void trigger() {
        this.chatView.triggered = true;
        this.startTime = System.currentTimeMillis();
        final Component loadingItem = new LoadingItem();
        loadingItem.addFocusObserver((CommandListener2) this.chatView);
        final ChatView view = this.chatView;
        view.toggled = !view.toggled;
        // Index 0 puts the loading item above every existing child. revalidate lays it out before
        // the children are read below.
        view.panel.insertChild(loadingItem, 0, -1);
        view.panel.revalidate();
        final Component[] children = this.chatView.panel.getChildren();
        // use the lowest value of the first history panel, if there is one
        for (int i = 0; i < children.length; ++i) {
            if (children[i] instanceof HistoryPanel) {
                this.startTime = ((HistoryPanel) children[i]).getMinValue();
                break;
            }
        }
        MessageStore.getInstance().requestHistory(this.startTime, this.chatView.messageId);
    }

    protected final void paintBackground(final Graphics2 graphics2) {
        if (this.isFocusedLeaf()) {
            graphics2.setColor(15790320);
            graphics2.fillRect(0, 0, this.width, this.height / 2);
            graphics2.setColor(12307937);
            graphics2.fillRect(0, this.height / 2, this.width, this.height / 2);
        }
        else {
            graphics2.setColor(16316664);
            graphics2.fillRect(0, 0, this.width, this.height / 2);
            graphics2.setColor(15790320);
            graphics2.fillRect(0, this.height / 2, this.width, this.height / 2);
        }
        graphics2.setColor(0);
        final int centerX = this.width / 2;
        final int centerY = this.height / 2;
        graphics2.drawLine(centerX, centerY - 2, centerX - 4, centerY + 2);
        graphics2.drawLine(centerX, centerY - 1, centerX - 4 + 1, centerY + 2);
        graphics2.drawLine(centerX + 1, centerY - 2, centerX + 1 + 4, centerY + 2);
        graphics2.drawLine(centerX + 1, centerY - 1, centerX + 4, centerY + 2);
    }

    ArrowToggle(ChatView chatView) {
        this(chatView, (byte) 0);
    }
}
