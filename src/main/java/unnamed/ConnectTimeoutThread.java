/*
 * Gives a client's connection up to 45 seconds to become connected. If it still isn't connected,
 * the thread aborts the connect and notifies the client's lock, so a thread waiting on it resumes.
 */
package unnamed;

final class ConnectTimeoutThread extends Thread {
    private final Client owner;

    ConnectTimeoutThread(Client client, String label) {
        super(label);
        owner = client;
    }

    public final void run() {
        // Give the client login 45 seconds.
        long startTime = System.currentTimeMillis();
        while ((!Client.getConnection(owner).isConnected())
                && (System.currentTimeMillis() - startTime < 45000)) {
            // The loop polls with yield and no sleep, so it keeps running until connected or timed
            // out.
            yield();
        }

        // Connect timed out.
        if (!Client.getConnection(owner).isConnected()) {
            Client.abortConnect(owner);

            // Wake the client.
            synchronized (Client.getLock(owner)) {
                Client.getLock(owner).notify();
            }
        }
    }
}
