/*
 * Delivers either a byte array with a URL, or a response code and error message.
 */
package unnamed;

public interface DataCallback {
    void onData(byte[] data, String url);

    void onError(int responseCode, String errorMessage);
}
