/*
 * Group member record whose equality and hash use only the contact ID. Admin flags never affect
 * lookups in hashed collections.
 */
package unnamed;

public final class GroupContact
{
    public NamedOption adminFlags;
    public long contactId;
    
    public GroupContact(final long contactId) {
        this.adminFlags = null;
        this.contactId = contactId;
    }
    
    /**
     * Returns ActionMapper.NORMAL while no flags were set.
     */
    public final NamedOption getAdminFlags() {
        if (this.adminFlags != null) {
            return this.adminFlags;
        }
        return ActionMapper.NORMAL;
    }
    
    public final String toString() {
        return new StringBuffer().append("GroupContact: contact ID:").append(this.contactId).append(", admin flags:").append(this.adminFlags).toString();
    }
    
    public final int hashCode() {
        // Folds the 64-bit ID into an int by XOR of its two halves, consistent with equals.
        return 31 + (int)(this.contactId ^ this.contactId >>> 32);
    }
    
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof GroupContact)) {
            return false;
        }
        final GroupContact other;
        return this.contactId == (other = (GroupContact)o).contactId;
    }
}
