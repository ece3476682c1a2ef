package unnamed;

final class ContactItem extends PathEntry {
    User contact;

    public ContactItem(String name, User contact) {
        super(name, 1);
        this.contact = contact;
    }
}
