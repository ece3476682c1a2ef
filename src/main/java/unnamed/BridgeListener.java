package unnamed;

/**
 * Told of a bridge (an account on another IM network) that the server reports for the first time.
 */
public interface BridgeListener {
    void onBridge(Contact2 bridge);
}
