package unnamed;

/**
 * The controller a menu bar (MenuScreen) belongs to: it rebuilds the soft-key commands when the
 * bar's top level closes. The root start's controller and the location-API start's controller
 * both own menu bars.
 */
public interface MenuOwner {
    void refreshCommands();
}
