package unnamed;

/**
 * Runs the connection's manager on its own thread.
 */
final class ManagerThread extends Thread {
    private final ServerConnection owner;

    ManagerThread(ServerConnection owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void run() {
        ServerConnection.runManager(this.owner);
    }
}
