package unnamed;

final class DeleteContactCallback implements BooleanListener {
    private final Contactable contact;
    private final ChatCommandListener owner;

    DeleteContactCallback(ChatCommandListener owner, Contactable contact) {
        this.owner = owner;
        this.contact = contact;
    }

    /**
     * The contact is removed only on a positive answer. A null contact is ignored.
     */
    public final void onResult(boolean positive) {
        if (positive) {
            if ((Contact) contact != null) {
                owner.contactManager.deleteItem((Contact) contact);
            }
        }
    }
}
