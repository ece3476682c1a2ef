/*
 * Thread whose run calls ChatConnection.runPingCheck on the connection given at construction, so
 * the check runs off the caller's thread once started.
 */
package unnamed;

final class PingCheckThread extends Thread {
    private final ChatConnection owner;

    PingCheckThread(ChatConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChatConnection.runPingCheck(this.owner);
    }
}
