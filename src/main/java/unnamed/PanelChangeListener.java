/*
 * Exits the application through the panel's controller when onResult receives true; false does
 * nothing.
 */
package unnamed;

public final class PanelChangeListener implements BooleanListener {
    private MainMenuScreen panel;

    PanelChangeListener(MainMenuScreen panel) {
        this.panel = panel;
    }

    public final void onResult(boolean confirmed) {
        if (confirmed) {
            this.panel.context.exitApp();
        }

    }

    public PanelChangeListener() {
    }
}
