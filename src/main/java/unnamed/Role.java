package unnamed;

/**
 * A member's rank in a group, by its protocol code (see MemberRank).
 */
public final class Role {
    private static final java.util.Vector all = new java.util.Vector();
    private final int code;
    private final String name;

    public Role(int code, String name) {
        this.code = code;
        this.name = name;
        all.addElement(this);
    }

    public final int getCode() {
        return code;
    }

    /**
     * Returns null for an unknown code.
     */
    public static Role fromCode(int code) {
        for (int i = 0; i < all.size(); i++) {
            if (((Role) all.elementAt(i)).code == code) {
                return (Role) all.elementAt(i);
            }
        }
        return null;
    }

    public final String toString() {
        return name;
    }
}
