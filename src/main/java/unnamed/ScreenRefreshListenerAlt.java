/*
 * Every command, whatever its source, refreshes the settings screen's login options.
 */
package unnamed;

final class ScreenRefreshListenerAlt implements CommandListener2 {
    private final SettingsScreen screen;

    ScreenRefreshListenerAlt(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void onCommand(CommandEvent event) {
        this.screen.updateLoginOptions();
    }
}
