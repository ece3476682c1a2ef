package unnamed;

/**
 * The signed-in user's own contact, with the state of the session: when it started, the user's
 * status, the credentials and where status changes are reported.
 */
public final class DisplayItem extends Contact {
    public int status;
    public PositionInfo owner;
    private final long started = System.currentTimeMillis();
    private StatusCallback callback;
    private EngineCallbacks stateListener;
    private String userName;
    private String password;
    private String appType;
    /** The user's own entry of the contact list, which the server's updates of the user reach. */
    Contact contact;

    public DisplayItem(long id) {
        super(id);
    }

    /**
     * The user's own entry of the contact list, as the session's contact.
     */
    public DisplayItem(Contact contact) {
        super(contact.id);
        this.contact = contact;
        this.name = contact.name;
        this.statusMessage = contact.statusMessage;
    }

    public final long getDuration() {
        return System.currentTimeMillis() - started;
    }

    /**
     * The session is open once the session manager has taken it on.
     */
    public final boolean isOpen() {
        return stateListener != null;
    }

    public final void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public final void setStateListener(EngineCallbacks stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The user's status, which is also the presence of the user's own entry (the first commit's
     * session took the own entry itself as its contact, the status reaching it).
     */
    public final void setStatus(int status) {
        this.status = status;
        if (contact != null) {
            contact.setGroup(StatusCode.fromCode(status));
        }
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    public final void setCredentials(String userName, String password, String appType) {
        this.userName = userName;
        this.password = password;
        this.appType = appType;
    }
}
