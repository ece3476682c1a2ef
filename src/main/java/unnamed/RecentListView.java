package unnamed;

/**
 * The home page's list of the chats with messages, one row a chat, built again when a message
 * arrives or the chats are cleared.
 */
public final class RecentListView extends Component implements InputListener {
    private final ObjectStore dataSource;
    MenuBuilder owner;

    public RecentListView(ObjectStore dataSource) {
        super(new ItemListLayout());
        this.dataSource = dataSource;
        setGap(0, 1);
        MediaCache.addListener(this);
    }

    final void reload() {
        synchronized (Component.lock) {
            removeAll();
            Contactable[] chats = MediaCache.getInstance().getStore().getKeys();
            for (int i = 0; owner != null && i < chats.length; i++) {
                appendChild(ContactItem2.create(chats[i], owner.context));
            }
            validate();
            repaint();
        }
    }

    public final boolean onItem(int event, ChatMessage message) {
        reload();
        return false;
    }

    public final void onStatus(int status) {
    }

    public final void onClose() {
        reload();
    }
}
