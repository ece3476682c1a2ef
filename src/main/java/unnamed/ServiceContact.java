package unnamed;

/**
 * A contact reached through a bridged service account. Its key holds the account, so equal ids
 * of two services stay apart.
 */
public final class ServiceContact extends ContactData {
    public final ServiceAccount contactInfo;
    /** The contact's name on the service. */
    public final String username;

    public ServiceContact(double id, String username, String nickname, String statusMessage, int onlineStatus, int deviceType, int state, ServiceAccount bridge) {
        super(id, nickname, statusMessage, onlineStatus, deviceType, state);
        this.key = new MemberKey(id, bridge);
        this.username = username;
        this.contactInfo = bridge;
    }

    public ServiceContact(double id, String username, String nickname, ServiceAccount bridge) {
        this(id, username, nickname, null, -1, -1, 0, bridge);
    }

    public final boolean isReady() {
        return true;
    }
}
