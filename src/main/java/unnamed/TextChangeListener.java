package unnamed;

/**
 * Told when the chat view's text changes: the soft keys follow whether there is text to send.
 */
final class TextChangeListener implements Action2 {
    private final MessageComposeScreen owner;

    TextChangeListener(MessageComposeScreen owner) {
        this.owner = owner;
    }

    public final void onTextChanged() {
        owner.refreshCommands();
    }
}
