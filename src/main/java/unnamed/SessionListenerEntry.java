package unnamed;

/**
 * The bridge registry as the protocol client's session listener.
 */
public final class SessionListenerEntry {
    public final MessageStore index;

    public SessionListenerEntry(MessageStore index) {
        this.index = index;
    }
}
