package unnamed;

final class ContactItem extends PathEntry {
    User contact;

    public ContactItem(String name, User contact) {
        super(name, 1);
        this.contact = contact;
        // A row of style 1 takes no focus in this widget set, and the block list's Unblock acts on
        // the row in focus.
        setFocusable(true);
    }
}
