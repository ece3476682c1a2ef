package unnamed;

/**
 * The deferred handling of messages that arrived while the chat view was hidden: once it shows,
 * the chat's messages count as read.
 */
final class RetryThread extends Thread {
    private final MessageComposeScreen owner;

    RetryThread(MessageComposeScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.chat != null) {
            MediaCache.getInstance().clearFor(owner.chat);
        }
    }
}
