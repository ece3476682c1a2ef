package unnamed;

/**
 * The answer to the location opt-in question: agreeing counts as the opt-in, and the location
 * command that asked is carried out.
 */
final class CommandResultHandler implements BooleanListener {
    private final LocationMenu owner;
    private final javax.microedition.lcdui.Command command;

    CommandResultHandler(LocationMenu owner, javax.microedition.lcdui.Command command) {
        this.owner = owner;
        this.command = command;
    }

    public final void onResult(boolean agreed) {
        if (agreed) {
            owner.optedIn = true;
            owner.handleCommand(command);
        }
    }
}
