package unnamed;

/**
 * Receives the bytes of a fetched resource (an avatar, a picture message) with its name and the id
 * it belongs to.
 */
public interface DataCallback2 {
    void onDataReceived(byte[] data, String name, long id);
}
