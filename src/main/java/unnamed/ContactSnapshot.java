/*
 * Records a contact's id and display name at construction time.
 */
package unnamed;

final class ContactSnapshot {
    long contactId;
    private String summaryText;

    public ContactSnapshot(LocalStore contact) {
        this.contactId = contact.id;
        this.summaryText = contact.getDisplayName();
    }

    /**
     * Returns the name captured at construction.
     */
    public final String toString() {
        return this.summaryText;
    }
}
