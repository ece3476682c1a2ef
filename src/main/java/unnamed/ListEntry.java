/*
 * List item for a contact; toString joins the described formatter and username with " - ", or
 * returns a fixed label for null.
 */
package unnamed;

public final class ListEntry
{
    Contact3 entry;
    
    public ListEntry(final Contact3 entry) {
        this.entry = entry;
    }
    
    public final String toString() {
        if (this.entry == null) {
            return "Chatwave";
        }
        return String.valueOf(new StringBuffer().append(Labels.describe(this.entry.getFormatter())).append(" - ").append(this.entry.username));
    }
}
