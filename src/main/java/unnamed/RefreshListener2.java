/*
 * BooleanListener that ignores the boolean it receives and asks the owning RegisterScreen's app to
 * refresh its panel.
 */
package unnamed;

final class RefreshListener2 implements BooleanListener {
    private final RegisterScreen owner;

    RefreshListener2(RegisterScreen refreshScreen) {
        owner = refreshScreen;
    }

    public final void onResult(boolean isChecked) {
        owner.app.refreshPanel();
        owner.app.refreshPanel();
    }
}
