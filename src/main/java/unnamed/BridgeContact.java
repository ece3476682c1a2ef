package unnamed;

/**
 * Contact data bridged from a {@link gj} entry.
 */
public final class BridgeContact extends Contact {

    /** The display name of the contact. */
    public String displayName;

    /** The underlying contact entry. */
    public final gj entry;

    /**
     * @param id          contact ID
     * @param displayName the display name
     * @param nickname    the nickname
     * @param entry       the underlying contact entry
     */
    public BridgeContact(long id, String displayName, String nickname, gj entry) {
        this.id = id;
        this.nickname = nickname;
        this.displayName = displayName;
        this.entry = entry;
    }

    /**
     * Sets the id and associates the contact with an entry.
     *
     * @param id    contact ID
     * @param entry the underlying contact entry
     */
    public BridgeContact(long id, gj entry) {
        this.id = id;
        this.entry = entry;
    }

    /**
     * Returns the contact ID from the associated entry.
     *
     * @return the contact ID (entry.id)
     */
    public final long getId() {
        // Reads the id from the entry rather than the id field, so it throws if the entry is null.
        return this.entry.id;
    }

    public BridgeContact(long id, String resourceType, String display, String state,
                         ErrorCode errorCode, int serviceId, int onlineFlag,
                         gj entry) {
        super(id, display, state, errorCode, serviceId, onlineFlag);
        this.displayName = resourceType;
        this.entry = entry;
        // The error code is stored in status as well as being passed to the superclass.
        this.status = errorCode;
    }

    /**
     * @return always true
     */
    public final boolean isBridged() {
        return true;
    }

    /**
     * Returns the best available name for this contact.
     * Priority: nickname > displayName > entry.getDisplayName() > "未知"
     *
     * @return the name of the contact
     */
    public final String getName() {
        if (this.nickname != null) return this.nickname;
        if (this.displayName != null) return this.displayName;
        if (this.entry != null) return this.entry.getDisplayName();
        return "\u672a\u77e5"; // 未知
    }

    /**
     * Merge this contact's data with a newer version.
     * Updates the displayName if the other's is non-null.
     *
     * @param other the newer contact data to merge from
     */
    public final void merge(Contact other) {
        // Throws ClassCastException if the other contact is not a BridgeContact. A null
        // displayName in the newer data keeps the current one.
        BridgeContact contact = (BridgeContact) other;
        if (contact.displayName != null) {
            this.displayName = contact.displayName;
        }
        super.merge(contact);
    }

    /**
     * Returns a debug string.
     *
     * @return string representation
     */
    public final String toString() {
        return "BridgeContactData " + this.nickname + ":" + this.displayName;
    }
}
