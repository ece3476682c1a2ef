/*
 * A named thread whose only job is to run the keep-alive loop for one ChatConnection.
 */
package unnamed;

final class ConnectThread extends Thread {
    private final ChatConnection owner;

    ConnectThread(ChatConnection client, String label) {
        super(label);
        owner = client;
    }

    public final void run() {
        ChatConnection.runKeepAliveLoop(owner);
    }
}
