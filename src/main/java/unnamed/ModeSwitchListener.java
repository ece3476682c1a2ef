package unnamed;

final class ModeSwitchListener implements CommandListener2 {
    private final LoginScreen owner;

    ModeSwitchListener(final LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onCommand(final CommandEvent commandEvent) {
        final LoginScreen owner;
        if ((owner = this.owner).autoSignInToggle.checked == false) {
            owner.rememberPasswordToggle.setEnabled(true);
            owner.applyRememberSettings();
        } else {
            owner.rememberPasswordToggle.setChecked(true);
            owner.rememberPasswordToggle.setEnabled(false);
            owner.rememberMeToggle.setChecked(true);
            owner.rememberMeToggle.setEnabled(false);
        }
        owner.rememberMeToggle.refreshView();
        owner.rememberPasswordToggle.refreshView();
    }
}
