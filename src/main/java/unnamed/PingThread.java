package unnamed;

final class PingThread extends Thread {
    private final Client owner;

    /**
     * This thread is left unnamed, unlike the other client threads.
     */
    PingThread(Client client) {
        owner = client;
    }

    public final void run() {
        Client.runPinger(owner);
    }
}
