package unnamed;

final class ReaderThread extends Thread {
    private final Client owner;

    ReaderThread(Client client, String label) {
        super(label);
        owner = client;
    }

    /**
     * Runs the client's read loop on this named thread.
     */
    public final void run() {
        Client.runReader(owner);
    }
}
