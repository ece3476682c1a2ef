/*
 * Keeps one shared string-to-string map; lookup returns null for unknown keys.
 */
package unnamed;

import java.util.Hashtable;

public class PropertyRegistry {
    private static Hashtable registry;

    static {
        PropertyRegistry.registry = new Hashtable();
    }

    /**
     * A repeated key replaces the earlier value, and null arguments throw.
     */
    protected static void register(final String s, final String s2) {
        PropertyRegistry.registry.put(s, s2);
    }

    public static String lookup(final String s) {
        return (String) PropertyRegistry.registry.get(s);
    }
}
