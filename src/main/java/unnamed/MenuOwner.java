package unnamed;

/**
 * The controller behind a MenuScreen: the root start's ClientController or the location-API
 * start's AppController. The menu bar rebuilds the owner's commands before a root menu opens and
 * shows or hides each row by the owner's session state.
 */
public interface MenuOwner {
    void refreshCommands();

    /**
     * The session state in the rows' terms (MenuButton.applyColorScheme): a low byte other than 0
     * is signed in, a bit of 0xf00 is connecting, 0 is signed out.
     */
    int getMenuStatus();
}
