package unnamed;

/**
 * The answer to the delete-contact question: yes removes the contact from the user's list.
 */
final class DeleteContactCallback implements BooleanListener {
    private final ChatCommandListener owner;
    private final Base contact;

    DeleteContactCallback(ChatCommandListener owner, Base contact) {
        this.owner = owner;
        this.contact = contact;
    }

    public final void onResult(boolean value) {
        if (value) {
            owner.contactManager.deleteItem((Contact) contact);
        }
    }
}
