package unnamed;

/**
 * Reads the packets of a ChatConnection. ReaderThread has this role but is also the reader of
 * the audio engine, which this build lacks.
 */
final class HhCollectThread extends Thread {
    private final ChatConnection owner;

    HhCollectThread(ChatConnection connection) {
        owner = connection;
    }

    public final void run() {
        ChatConnection.runReadLoop(owner);
    }
}
