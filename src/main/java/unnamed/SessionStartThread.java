/*
 * Runs ChatConnection's keep-alive loop for the given connection on a separate thread.
 */
package unnamed;

final class SessionStartThread extends Thread {
    private final ChatConnection manager;

    SessionStartThread(ChatConnection manager) {
        this.manager = manager;
    }

    public final void run() {
        ChatConnection.runKeepAliveLoop(manager);
    }
}
