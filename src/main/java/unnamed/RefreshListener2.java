package unnamed;

/**
 * Ignores the checkbox state and refreshes the owner's app twice on every change.
 */
final class RefreshListener2 implements ChangeListener {
    private final RegisterScreen owner;

    RefreshListener2(RegisterScreen refreshScreen) {
        owner = refreshScreen;
    }

    public final void onStateChanged(boolean isChecked) {
        owner.app.refresh();
        owner.app.refresh();
    }
}
