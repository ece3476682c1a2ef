package unnamed;

final class ContactRemover implements ContainerListener {
    private final iz contact;
    private final ContactActions owner;

    ContactRemover(ContactActions owner, iz contact) {
        this.owner = owner;
        this.contact = contact;
    }

    /**
     * The contact is removed only on a positive answer. A null contact is ignored.
     */
    public final void onResult(boolean positive) {
        if (positive) {
            if ((Contact) contact != null) {
                owner.contactList.removeContact((Contact) contact);
            }
        }
    }
}
