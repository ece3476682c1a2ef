/*
 * String lookup by id over a Hashtable that subclasses fill; an unknown id gives null and a
 * non-String value throws.
 */
package unnamed;

import java.util.Hashtable;

public class ResourceMap {
    protected Hashtable entries;

    public ResourceMap() {
        entries = new Hashtable();
    }

    public final String getString(String id) {
        return (String) entries.get(id);
    }

}
