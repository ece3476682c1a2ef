package unnamed;

/**
 * The chats menu is rebuilt from scratch on every contact, message and status event. It registers
 * with both the store and MediaCache on construction.
 */
public final class ChatListMenu extends Action implements ScreenListener, InputListener {
    private boolean showExtras;
    private final Commands owner;

    public ChatListMenu(Commands commands, boolean flag) {
        super(Strings.get("commandChats"), 4, 1, 15);
        this.owner = commands;
        this.showExtras = flag;
        rebuildMenu();
        MediaCache.getInstance().getStore().addListener(this);
        MediaCache.addListener((InputListener) this);
    }

    /**
     * The order is: optional extra commands, the chat command, a no-argument Action, then one link
     * per contact. Contacts appear in the store's getKeys order.
     */
    private void rebuildMenu() {
        clearItems();
        if (this.showExtras) {
            addItem(this.owner.extraChatCommand);
            addItem(this.owner.secondExtraChatCommand);
        }
        addItem(this.owner.chatCommand);
        addItem(new Action());
        Base[] contacts = MediaCache.getInstance().getStore().getKeys();
        if (contacts.length > 0) {
            for (int i = 0; i < contacts.length; i++) {
                MessageQueue messages = MediaCache.getInstance().getEntry(contacts[i]);
                int pending = messages.countPending();
                // The pending count is appended only when it is above zero, for example "(3)".
                // With a null owner, Java string concatenation produces "null" as the name.
                String pendingCount = pending > 0 ? "(" + pending + ")" : "";
                LinkCommand link = new LinkCommand(((messages.owner == null ? null : messages.owner.getDisplayName()) + pendingCount));
                link.entry = messages;
                addItem(link);
            }
            // Limit is 15 when contacts exist, 240 otherwise.
            this.maxItems = 15;
            return;
        }
        this.maxItems = 240;
    }

    public final void onContactAdded(Base contact) {
        rebuildMenu();
    }

    public final void onContactRemoved(Base contact) {
        rebuildMenu();
    }

    public final boolean onItem(int i, Message message) {
        rebuildMenu();
        return false;
    }

    public final void onClose() {
    }

    public final void onStatus(int status) {
        rebuildMenu();
    }
}
