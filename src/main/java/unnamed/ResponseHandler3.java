/*
 * Parses the raw response bytes into owner.response and wakes the thread waiting in
 * HttpClient.getContent. notify runs even when parsing fails, leaving response unchanged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class ResponseHandler3 implements ResourceCallback {

    private final HttpClient owner;

    ResponseHandler3(HttpClient client) {
        owner = client;
    }

    @Override
    public final void onResponse(byte[] data) {

        try {
            owner.response = HttpClient.parseResponse(new ByteArrayInputStream(data));
        } catch (IOException e) {
            e.printStackTrace();
        }

        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }
}
