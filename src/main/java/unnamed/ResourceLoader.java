/*
 * Singleton loader that fetches a URL on a new thread. It sends a hand-built HTTP/1.0 GET over a
 * raw socket connection and passes the whole response, headers included, to the caller's callback.
 * The callback runs even after a failure, with whatever bytes were read, possibly none. The
 * loader's own ResourceCallback methods do nothing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ResourceLoader implements ResourceCallback {

    private static ResourceLoader instance;

    final void onReset() {
    }

    /** Fetches an http:// URL on a thread of its own; the raw response goes to the callback. */
    private static void fetch(final String url, final ResourceCallback callback) {
        new Thread() {
            public void run() {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                StreamConnection socket = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    String rest = url.substring(url.indexOf("//") + 2);
                    int slash = rest.indexOf('/');
                    String hostPort = slash < 0 ? rest : rest.substring(0, slash);
                    socket = (StreamConnection) Connector.open("socket://" + hostPort);
                    out = socket.openOutputStream();
                    // Under HTTP/1.0 the server closes the connection after responding, which is
                    // what ends the read loop at -1.
                    out.write(("GET " + (slash < 0 ? "/" : rest.substring(slash)) + " HTTP/1.0\r\nHost: " + hostPort + "\r\n\r\n").getBytes());
                    out.flush();
                    in = socket.openInputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        response.write(buffer, 0, n);
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Runs after cleanup on the fetch thread, not the caller's thread.
                callback.onResponse(response.toByteArray());
            }
        }.start();
    }

    public static ResourceLoader getInstance() {
        // Created on first use and reused afterwards.
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public final void load(String source, ResourceCallback callback) {
        fetch(source, callback);
    }

    public final void onResponse(byte[] data) {
    }
}
