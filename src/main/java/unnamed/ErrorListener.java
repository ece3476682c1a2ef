package unnamed;

/**
 * Any command at all triggers target.onRefresh.
 */
final class ErrorListener implements ActionListener {
    private final MessageList target;

    ErrorListener(MessageList target) {
        this.target = target;
    }

    public final void handleCommand(CommandEvent event) {
        this.target.onRefresh();
    }
}
