package unnamed;

/**
 * Runs one idle check of the connection on its own thread.
 */
final class IdleCheckThread extends Thread {
    private final ServerConnection owner;

    IdleCheckThread(ServerConnection owner) {
        this.owner = owner;
    }

    public final void run() {
        ServerConnection.checkIdle(this.owner);
    }
}
