/*
 * A named thread running one ChatConnection's write loop. Any Throwable, errors included, is
 * printed and ends the thread instead of propagating.
 */
package unnamed;

final class WriterThread extends Thread {
    private final ChatConnection owner;

    WriterThread(ChatConnection client, String label) {
        super(label);
        owner = client;
    }

    public final void run() {
        try {
            ChatConnection.runWriteLoop(owner);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
