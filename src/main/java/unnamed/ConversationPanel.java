/*
 * Shows chat messages that share one sender as a framed list. The constructor picks one of two
 * colour palettes depending on whether the sender is the signed-in contact, then places a
 * BorderDecorator around the scroller. addMessage adds message rows to that decorator and tracks
 * the smallest and largest timestamps it has seen. The sender and the decorator are held only
 * through weak references, so getChat and the row accessors rely on them staying reachable; the
 * decorator stays alive while it remains a child of this component.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ConversationPanel extends Component {
    private WeakReference chatRef;
    private MessageListBox scroller = new MessageListBox();
    private WeakReference listRef;
    private int colorSet;
    /**
     * Until a message is added, getMinValue and getMaxValue return these starting values.
     */
    private double minValue = Double.MAX_VALUE;
    private double maxValue = Double.MIN_VALUE;
    /**
     * Holds two palettes of eight colours, chosen by colorSet; the constructor reads entries 1 and
     * 0, and addMessage reads entry 2.
     */
    private static int[][] colorPalettes = new int[][]{{8430024, 14871539, 8430024, 16777215, 14674673, 8430024, 14871539, 0}, {16760576, 16772275, 16760576, 16777215, 16773051, 16760576, 16772275, 0}};

    public ConversationPanel(AppController controller, ChatMessage message) {
        this.setGap(0, 0);
        this.setNavigator(new FormLayout());
        this.chatRef = new WeakReference(message.sender);
        Contact currentContact = SessionManager.getInstance().getSession();
        // own messages use the second palette
        if (currentContact != null && currentContact.equals(message.sender)) {
            this.colorSet = 1;
        } else {
            this.colorSet = 0;
        }

        BorderDecorator decorator = new BorderDecorator(this, this.scroller, message, colorPalettes[this.colorSet][1], colorPalettes[this.colorSet][0]);
        decorator.requestLayout();
        this.insertChild(decorator, -1);
        this.insertChild(this.scroller, -4);
        this.requestLayout();
        this.listRef = new WeakReference(decorator);
    }

    public final Contactable getChat() {
        return (Contactable)this.chatRef.get();
    }

    public final AudioMessageItem getChatItem() {
        // The focused child of the decorator is cast to a message row.
        return (AudioMessageItem)((BorderDecorator)this.listRef.get()).getFocusChild();
    }

    public final double getMinValue() {
        return this.minValue;
    }

    public final double getMaxValue() {
        return this.maxValue;
    }

    public final void addMessage(ChatMessage message, boolean append, CommandListener2 listener) {
        Component item;
        (item = new AudioMessageItem(message, (Contactable)this.chatRef.get())).setColor(0, colorPalettes[this.colorSet][2]);
        item.setColor(4, colorPalettes[this.colorSet][2]);
        item.setColor(2, -1);
        this.minValue = Math.min(message.timestamp, this.minValue);
        this.maxValue = Math.max(message.timestamp, this.maxValue);
        // With append, the row goes at the end and takes focus; otherwise addChild places it with
        // position 1 and leaves focus where it was.
        if (append) {
            ((BorderDecorator)this.listRef.get()).appendChild(item);
            ((BorderDecorator)this.listRef.get()).setFocus(item);
        } else {
            ((BorderDecorator)this.listRef.get()).addChild(item, 1, -1);
        }

        ((BorderDecorator)this.listRef.get()).validate();
        this.validate();
        if (listener != null) {
            item.addActionListener(listener);
        }
    }

    public final ChatMessage getLastMessage() {
        Component list;
        // Returns the message of the decorator's last child. An empty decorator gives an index of
        // -1 and the array access throws.
        return ((AudioMessageItem)(list = (BorderDecorator)this.listRef.get()).getChildren()[list.getChildCount() - 1]).getMessage();
    }

    protected final void onShow() {
    }
}
