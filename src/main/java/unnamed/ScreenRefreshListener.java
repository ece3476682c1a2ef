/*
 * Any command makes the settings screen rebuild its login options.
 */
package unnamed;

final class ScreenRefreshListener implements CommandListener2 {
    private final SettingsScreen screen;

    ScreenRefreshListener(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void onCommand(CommandEvent event) {
        this.screen.updateLoginOptions();
    }
}
