/*
 * Mutable holder for one field: its type, value, masked flag and hint. The three-argument
 * constructor passes an empty hint.
 */
package unnamed;

public final class BridgeFieldEntry {

    public BridgeFieldType type;
    public String value;
    public String hint;
    public boolean masked;

    public BridgeFieldEntry(BridgeFieldType type, String value, boolean mask) {
        this(type, value, mask, "");
    }

    public BridgeFieldEntry(BridgeFieldType type, String value, boolean mask, String hint) {
        this.type = type;
        this.value = value;
        masked = mask;
        this.hint = hint;
    }

    public final String toString() {
        return value + " " + masked;
    }
}
