package unnamed;

/**
 * Runs the connection's receiver loop on its own thread.
 */
final class ReceiverThread extends Thread {
    private final ServerConnection owner;

    ReceiverThread(ServerConnection owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void run() {
        ServerConnection.enableReading();
        ServerConnection.runReceiver(this.owner);
    }
}
