package unnamed;

/**
 * Key of a contact or group in the tables of the session: its id, and for an item of a bridged
 * service the account it came through, so that equal ids of two services stay apart.
 */
public final class MemberKey {
    public final double id;
    public final ServiceAccount bridge;

    public MemberKey(double id) {
        this(id, null);
    }

    public MemberKey(double id, ServiceAccount bridge) {
        this.id = id;
        this.bridge = bridge;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof MemberKey)) {
            return false;
        }
        MemberKey other = (MemberKey) obj;
        if (other.id != id) {
            return false;
        }
        return bridge == null ? other.bridge == null : other.bridge != null && other.bridge.localId == bridge.localId;
    }

    public final int hashCode() {
        return (int) id;
    }
}
