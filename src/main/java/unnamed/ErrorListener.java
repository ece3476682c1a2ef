/*
 * Holds the single MessageList given at construction and never reads the event.
 */
package unnamed;

/**
 * Any command at all triggers target.reload.
 */
final class ErrorListener implements ActionListener {
    private final MessageList target;

    ErrorListener(MessageList target) {
        this.target = target;
    }

    public final void handleCommand(CommandEvent event) {
        this.target.reload();
    }
}
