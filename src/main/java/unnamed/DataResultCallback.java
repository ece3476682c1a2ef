/*
 * Receives a result as raw bytes together with its MIME type.
 */
package unnamed;

public interface DataResultCallback {
    void onResult(byte[] data, String mimeType);
}
