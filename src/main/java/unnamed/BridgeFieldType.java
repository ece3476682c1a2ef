/*
 * Maps one-letter codes read from text to a fixed set of shared BridgeFieldType instances, so
 * callers can compare types by reference. fromCode trims its input and tests the code of each
 * constant in turn. It returns the first match, or null when none matches.
 */
package unnamed;

public final class BridgeFieldType {
    public static final BridgeFieldType STRING;
    public static final BridgeFieldType PASSWORD;
    public static final BridgeFieldType LIST;
    public static final BridgeFieldType CHECKBOX;
    public static final BridgeFieldType RADIO;
    public static final BridgeFieldType HIDDEN;
    /**
     * Single-letter code that fromCode compares against; the private constructor sets it once.
     */
    private final String code;

    static {
        STRING = new BridgeFieldType("s");
        PASSWORD = new BridgeFieldType("p");
        LIST = new BridgeFieldType("l");
        CHECKBOX = new BridgeFieldType("c");
        RADIO = new BridgeFieldType("r");
        HIDDEN = new BridgeFieldType("h");
    }

    private BridgeFieldType(String code) {
        super();
        this.code = code;
    }

    /**
     * Precondition: value must be non-null, since trim is called on it directly. The first three
     * codes match in either case, so "S", "P" and "L" also work. The last three must match exactly
     * in lower case; for example, " C " trims to "C" and returns null.
     */
    public static BridgeFieldType fromCode(String value) {
        String trimmed = value.trim();
        if (trimmed.equalsIgnoreCase(BridgeFieldType.STRING.code)) {
            return BridgeFieldType.STRING;
        }
        if (trimmed.equalsIgnoreCase(BridgeFieldType.PASSWORD.code)) {
            return BridgeFieldType.PASSWORD;
        }
        if (trimmed.equalsIgnoreCase(BridgeFieldType.LIST.code)) {
            return BridgeFieldType.LIST;
        }
        if (trimmed.equals(BridgeFieldType.CHECKBOX.code)) {
            return BridgeFieldType.CHECKBOX;
        }
        if (trimmed.equals(BridgeFieldType.RADIO.code)) {
            return BridgeFieldType.RADIO;
        }
        if (trimmed.equals(BridgeFieldType.HIDDEN.code)) {
            return BridgeFieldType.HIDDEN;
        }
        new StringBuffer().append("valueOf: Unable to parse unknown value for BridgeFieldType: \'").append(trimmed).append("\'.").toString();
        return null;
    }
}
