/*
 * An unnamed thread that runs the ping check for one ChatConnection.
 */
package unnamed;

final class PingThread extends Thread {
    private final ChatConnection owner;

    PingThread(ChatConnection client) {
        owner = client;
    }

    public final void run() {
        ChatConnection.runPingCheck(owner);
    }
}
