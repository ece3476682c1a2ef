/*
 * Goes back in the app context when the location screen's back command fires; every other command
 * is ignored.
 */
package unnamed;

/**
 * A helper class for closing down the location screen
 */
final class ScreenCloseListener implements CommandListener {

    private final AppContext screen;
    private final LocationScreen parentScreen;

    ScreenCloseListener(final LocationScreen parent, final AppContext screen) {
        parentScreen = parent;
        this.screen = screen;
    }

    public void onCommand(final CommandEvent event) {
        // Compared by reference with the parent's command set.
        if (event.command == parentScreen.commands.backCommand) {
            screen.goBack();
        }
    }

}
