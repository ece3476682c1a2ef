/*
 * Holds one key and value string pair together with the NamedIdentifier it came from; the
 * constructor stores all three arguments as given.
 */
package unnamed;

public final class CacheEntry
{
    public String key;
    public String value;
    public NamedIdentifier source;
    
    public CacheEntry(final String key, final String value, final NamedIdentifier source) {
        this.key = null;
        this.value = null;
        this.source = null;
        this.key = key;
        this.value = value;
        this.source = source;
    }
}
