package unnamed;

final class ConnectThread extends Thread {
    private final Client owner;

    ConnectThread(Client client, String label) {
        super(label);
        owner = client;
    }

    /**
     * prepareConnect runs first, on this same thread.
     */
    public final void run() {
        Client.prepareConnect();
        Client.runConnect(owner);
    }
}
