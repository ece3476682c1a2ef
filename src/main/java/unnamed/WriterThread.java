package unnamed;

final class WriterThread extends Thread {
    private final Client owner;

    WriterThread(Client client, String label) {
        super(label);
        owner = client;
    }

    /**
     * Any Throwable is printed and ends the thread without propagating.
     */
    public final void run() {
        try {
            Client.prepareWriter();
            Client.runWriter(owner);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
