package unnamed;

import java.lang.ref.WeakReference;

/**
 * The messages of the chat view: a scrolled column of message panels, one panel for each run of
 * messages from the same sender, with the input bar below while the chat takes input.
 */
public final class ChatMessageList extends Component {
    /** The column of message panels. */
    public final Component contentPanel = new Component(new ItemListLayout());
    /** The scrolled area that shows the column. */
    public final NamedScrollArea messageArea;
    public Component inputBar;
    public boolean inputBarShown;
    /** The chat shown; held weakly, as the chat view outlives it. */
    public WeakReference chatRef;
    /** The row that asks for older messages, while one is shown. */
    public AudioMessageItem pageListener;
    public boolean pendingReload;
    /** Set while a notice is shown, so the next message does not scroll it away at once. */
    public boolean skipNextShow;
    private final AppController app;

    public ChatMessageList(AppController app) {
        super(new FormLayout());
        this.app = app;
        setGap(0, 0);
        contentPanel.setGap(1, 1);
        messageArea = new NamedScrollArea(contentPanel, null);
        insertChild(messageArea, -1);
    }

    /** Empties the list, before another chat is shown in it. */
    public final void onPause() {
        contentPanel.removeAll();
        pageListener = null;
        pendingReload = false;
        contentPanel.validate();
    }

    /** Shows a notice line, such as the session being lost. */
    public final void showMessage(String text) {
        LabelItem notice = new LabelItem(text, 1, true);
        notice.setFocusable(false);
        contentPanel.appendChild(notice);
        contentPanel.validate();
    }

    /**
     * Adds a message: after the last one (or before the first when append is false), in the last
     * sender's panel when the sender is the same, else in a panel of its own.
     */
    public final void showJob(ChatMessage message, boolean append) {
        int index = append ? contentPanel.getChildCount() - 1 : 0;
        Component edge = index >= 0 && index < contentPanel.getChildCount() ? contentPanel.getChildren()[index] : null;
        ConversationPanel panel;
        if (edge instanceof ConversationPanel && ((ConversationPanel) edge).getChat() == message.sender) {
            panel = (ConversationPanel) edge;
        } else {
            panel = new ConversationPanel(app, message);
            if (append) {
                contentPanel.appendChild(panel);
            } else {
                contentPanel.addChild(panel, 0, -1);
            }
        }
        panel.addMessage(message, append, null);
        skipNextShow = false;
        contentPanel.validate();
    }

    /** The message of the row in focus, or null. */
    public final ChatMessage getCurrentJob() {
        Component panel = contentPanel.getFocusChild();
        return panel instanceof ConversationPanel && ((ConversationPanel) panel).getChatItem() != null
                ? ((ConversationPanel) panel).getChatItem().getMessage() : null;
    }

    /** Asks the server for the chat's messages before the first one held (the chat shows those held). */
    public final void fetchHistory(Contactable chat) {
        ChatMessage[] held = MediaCache.getInstance().getEntry(chat).getMessages();
        MediaCache.getInstance().setDoubleValue(held.length > 0 ? held[0].timestamp : (double) System.currentTimeMillis(), chat);
    }
}
