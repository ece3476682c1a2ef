package unnamed;

/**
 * The home page's list of the user's contacts, one row a contact, built again whenever the
 * contacts change.
 */
public final class ContactListView extends Component implements ContactObserver {
    private final ObjectStore dataSource;
    MenuBuilder owner;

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
            validate();
            invalidate();
        }
    }

    public final void onContactsAdded(Contact[] contacts, KeyedEntries group) {
        reload();
    }

    public final void onContactChanged(Contact contact, KeyedEntries group) {
        invalidate();
    }

    public final void onMembersChanged(Contact[] contacts, KeyedEntries group) {
    }

    public final void onContactsCleared() {
        reload();
    }

    public final void onChanged() {
        reload();
    }
}
