package unnamed;

/**
 * Told when the status of a bridged service account changes.
 */
public interface BridgeStatusListener {
    void onConnectionEvent(ServiceAccount account);
}
