package unnamed;

/**
 * Told of a bridge (an account on another IM network) that the server reports for the first time,
 * and that the bridges were cleared (the session ended).
 */
public interface BridgeListener {
    void onBridge(Contact2 bridge);

    void onFinished();
}
