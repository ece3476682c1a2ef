/*
 * Command handler that makes the owning login screen apply its remember settings when run.
 */
package unnamed;

final class CloseListener implements CommandListener2 {
    private final LoginScreen owner;

    CloseListener(final LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        this.owner.applyRememberSettings();
    }
}
