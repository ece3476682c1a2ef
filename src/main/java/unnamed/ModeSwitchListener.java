/*
 * Keeps the two remember toggles on the login screen consistent with the auto sign-in toggle.
 */
package unnamed;

final class ModeSwitchListener implements CommandListener2 {
    private final LoginScreen owner;

    ModeSwitchListener(final LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        final LoginScreen owner;
        // With auto sign-in on, both remember toggles are forced checked and unfocusable so they
        // cannot be unchecked; with it off, only the password toggle is made focusable again and
        // the remember settings are reapplied.
        if ((owner = this.owner).autoSignInToggle.checked == false) {
            owner.rememberPasswordToggle.setFocusable(true);
            owner.applyRememberSettings();
        } else {
            owner.rememberPasswordToggle.setChecked(true);
            owner.rememberPasswordToggle.setFocusable(false);
            owner.rememberMeToggle.setChecked(true);
            owner.rememberMeToggle.setFocusable(false);
        }
        owner.rememberMeToggle.invalidate();
        owner.rememberPasswordToggle.invalidate();
    }
}
