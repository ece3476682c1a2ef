package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reports an error code to the server by fetching the given address once; the answer is not
 * used, and a failure is ignored.
 */
final class ErrorReportThread extends Thread {
    private final String url;

    ErrorReportThread(String url) {
        this.url = url;
    }

    public final void run() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.getResponseCode();
        } catch (Throwable e) {
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable e) {
            }
        }
    }
}
