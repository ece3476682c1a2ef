package unnamed;

/**
 * Runs the connection's sender loop on its own thread.
 */
final class SenderThread extends Thread {
    private final ServerConnection owner;

    SenderThread(ServerConnection owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void run() {
        ServerConnection.enableSending();
        ServerConnection.runSender(this.owner);
    }
}
