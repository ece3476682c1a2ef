package unnamed;

/**
 * The home page's list of the user's contacts, one row a contact, and of the requests from users
 * who ask to be added, built again whenever the contacts change.
 */
public final class ContactListView extends Component implements ItemHandler {
    private final ObjectStore dataSource;
    MenuBuilder owner;
    private final java.util.Vector requests = new java.util.Vector();

    public ContactListView(ObjectStore dataSource) {
        super(new ItemListLayout());
        this.dataSource = dataSource;
        setGap(0, 1);
        ObjectStore.addListener(this);
    }

    final void reload() {
        synchronized (Component.lock) {
            removeAll();
            Contact[] contacts = dataSource.getAllItems();
            for (int i = 0; owner != null && i < contacts.length; i++) {
                appendChild(ContactItem2.create(contacts[i], owner.context));
            }
            // A request stays until it is answered (or the contact is subscribed).
            for (int i = requests.size() - 1; i >= 0; i--) {
                Contact asking = (Contact) requests.elementAt(i);
                if (asking.isSubscribed() || asking.getPresence() != 10) {
                    requests.removeElementAt(i);
                } else if (owner != null) {
                    appendChild(ContactItem2.create(asking, owner.context));
                }
            }
            validate();
            repaint();
        }
    }

    public final void onEvents(Contact[] contacts, KeyedEntries group) {
        reload();
    }

    public final void onEvent(Contact contact, KeyedEntries group) {
        // A contact removed or accepted changes the list, not only the row.
        reload();
    }

    public final void onMembersChanged(Contact[] contacts, KeyedEntries group) {
    }

    public final void onClose() {
        // The store is cleared at a sign-out: the requests were the ended session's.
        requests.removeAllElements();
        reload();
    }

    public final void onReset() {
        reload();
    }

    public final void onChange(Contact contact) {
        if (!requests.contains(contact)) {
            requests.addElement(contact);
        }
        reload();
    }
}
