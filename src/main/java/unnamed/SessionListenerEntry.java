package unnamed;

/**
 * The bridge registry as the protocol client's session listener.
 */
public final class SessionListenerEntry {
    public final BridgeRegistry index;

    public SessionListenerEntry(BridgeRegistry index) {
        this.index = index;
    }
}
