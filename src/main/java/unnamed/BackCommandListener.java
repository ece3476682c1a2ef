/*
 * Pops the controller's panel stack when the fired command is the back command of the parent
 * screen's theme; any other command is ignored.
 */
package unnamed;

final class BackCommandListener implements CommandListener2 {

    private final MainController mainApp;
    private final ImageScreen parentScreen;

    BackCommandListener(ImageScreen root, MainController s) {
        parentScreen = root;
        mainApp = s;
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == parentScreen.theme.backCommand) {
            mainApp.popPanels();
        }
    }
}
