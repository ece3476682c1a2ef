/*
 * Thread whose run calls ChatConnection.runReadLoop on the connection given at construction, so
 * the loop runs on its own thread once started.
 */
package unnamed;

final class ReadLoopThread extends Thread {
    private final ChatConnection owner;

    ReadLoopThread(ChatConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChatConnection.runReadLoop(this.owner);
    }
}
