/*
 * Thread that runs Connection2.runKeepAlive for the connection it was given.
 */
package unnamed;

final class DispatchThread extends Thread {
    private final Connection2 connection;

    DispatchThread(final Connection2 connection) {
        this.connection = connection;
    }

    public final void run() {
        Connection2.runKeepAlive(connection);
    }
}
