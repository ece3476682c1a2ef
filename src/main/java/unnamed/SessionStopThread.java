/*
 * Runs ChatConnection's write loop for the given connection on a separate thread.
 */
package unnamed;

final class SessionStopThread extends Thread {
    private final ChatConnection manager;

    SessionStopThread(ChatConnection manager) {
        this.manager = manager;
    }

    public final void run() {
        ChatConnection.runWriteLoop(manager);
    }
}
