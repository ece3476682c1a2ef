/*
 * Identifier with an int id and a name, whose equality and hash depend only on the id and the
 * exact class.
 */
package unnamed;

/**
 * Each instance adds itself to Presence.getAll() on construction.
 */
public final class NamedIdentifier
{
    public int id;
    private String name;
    
    protected NamedIdentifier(final int id, final String name) {
        this.id = id;
        this.name = name;
        Presence.getAll().addElement(this);
    }
    
    public final int hashCode() {
        // Equal ids give equal hashes, consistent with equals.
        return 31 + this.id;
    }
    
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, not just instanceof.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        final NamedIdentifier other;
        return this.id == (other = (NamedIdentifier)o).id;
    }
    
    /**
     * Prints the id in hex, a space, then the name; for example, id 255 with name n gives "ff n".
     */
    public final String toString() {
        return new StringBuffer().append(Integer.toHexString(this.id)).append(" ").append(this.name).toString();
    }
}
