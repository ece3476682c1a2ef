package unnamed;

/**
 * Holds a contact's id and display name.
 */
final class ItemName {
	long timestamp;
    private String text;

    /**
     * Creates a new ItemName from the given contact.
     */
    public ItemName(Contact item) {
		timestamp = item.id;
		text = item.getDisplayName();
    }

    /**
     * Gives the display name read at construction; later changes to the contact are not seen.
     */
    public final String toString() {
		return text;
    }
}
