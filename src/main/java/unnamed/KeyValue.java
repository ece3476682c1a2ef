/*
 * Mutable pair of a name string and a value string.
 */
package unnamed;

public final class KeyValue {
    public String name;
    public String value;

    public KeyValue(String k, String v) {
        this.name = k;
        this.value = v;
    }
}
