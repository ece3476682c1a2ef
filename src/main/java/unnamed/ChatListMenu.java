/*
 * Builds a menu whose sub-commands open the conversations held in the shared MediaCache store, one
 * LinkCommand per contact that carries that contact's MessageQueue. The constructor builds the
 * menu once and registers the object as a listener on both the store and MediaCache. After that,
 * contact additions and removals, item events and status changes each rebuild the whole list from
 * scratch.
 */
package unnamed;

public final class ChatListMenu extends MenuCommand implements ChatEventListener, InputListener {
    private boolean showExtras;
    private final CommandSet owner;

    /**
     * When flag is true, every rebuilt menu starts with the owner's close and back commands.
     */
    public ChatListMenu(CommandSet commands, boolean flag) {
        super(UiStrings.encodedName("commandChats"), 4, 1, 15);
        this.owner = commands;
        this.showExtras = flag;
        rebuildMenu();
        MediaCache.getInstance().getStore().addListener(this);
        MediaCache.addListener(this);
    }

    /**
     * The order is fixed: optional close and back, then clear-cache, then a plain MenuCommand,
     * then the contacts in the store's key order, which comes from a Hashtable and is unspecified.
     */
    private void rebuildMenu() {
        clearSubCommands();
        if (this.showExtras) {
            addSubCommand(this.owner.closeCommand);
            addSubCommand(this.owner.backCommand);
        }
        addSubCommand(this.owner.clearCacheCommand);
        addSubCommand(new MenuCommand());
        Contactable[] contacts = MediaCache.getInstance().getStore().getKeys();
        if (contacts.length > 0) {
            for (int i = 0; i < contacts.length; i++) {
                MessageQueue messages = MediaCache.getInstance().getEntry(contacts[i]);
                int pending = messages.countPending();
                // A queue with three pending messages gets a label such as name(3), and a queue
                // with none shows only the display name.
                String pendingCount = pending > 0 ? "(" + pending + ")" : "";
                LinkCommand link = new LinkCommand(((messages.owner == null ? null : messages.owner.getDisplayName()) + pendingCount));
                link.entry = messages;
                addSubCommand(link);
            }
            // The sort order is 15 when contacts exist, 240 otherwise.
            this.sortOrder = 15;
            return;
        }
        this.sortOrder = 240;
    }

    public final void onContactAdded(Contactable contact) {
        rebuildMenu();
    }

    public final void onContactRemoved(Contactable contact) {
        rebuildMenu();
    }

    public final boolean onItem(int i, ChatMessage message) {
        rebuildMenu();
        return false;
    }

    /** The store's group and ready events leave the chats as they are. */
    public final void onGroupAdded(String groupName) {
    }

    public final void onReady() {
    }

    public final void onGroupRemoved(String groupName) {
    }

    public final void onClose() {
    }

    public final void onStatus(int status) {
        rebuildMenu();
    }
}
