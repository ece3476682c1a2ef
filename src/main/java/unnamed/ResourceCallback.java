package unnamed;

/**
 * Receives the bytes that a resource load brought back.
 */
public interface ResourceCallback {
    void onResponse(byte[] data);
}
