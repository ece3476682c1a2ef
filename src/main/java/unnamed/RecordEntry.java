/*
 * Holds one record's owner, name, author, content, timestamp, count, read flag and avatar URL in
 * public mutable fields. Its string form is just the name and read flag.
 */
package unnamed;

public final class RecordEntry {
    public BridgeFieldType owner;
    public String name;
    public String author;
    public String content;
    public int count;
    public boolean read;
    public String avatarUrl;
    public String timestamp;

    /**
     * The parameter order differs from the field order: read comes third and timestamp before
     * count, so callers must pass arguments in this order.
     */
    public RecordEntry(BridgeFieldType owner, String name, boolean read, String author, String content, String timestamp, int count, String avatarUrl) {
        this.owner = owner;
        this.name = name;
        this.read = read;
        this.author = author;
        this.content = content;
        this.timestamp = timestamp;
        this.count = count;
        this.avatarUrl = avatarUrl;
    }

    public final String toString() {
        // Example: name "inbox" with read true gives "inbox true"; a null name gives "null true".
        return name + ' ' + read;
    }
}
