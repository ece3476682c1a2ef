package unnamed;

/**
 * Told when a layer over the main screen (a menu or an alert) closes: the screen is drawn again.
 */
final class MainPanelListener implements SelectionListener2 {
    private final MainMenuScreen screen;

    MainPanelListener(MainMenuScreen screen) {
        this.screen = screen;
    }

    public final void onSelect(int layer) {
        screen.invalidate();
    }

    public final void onEvent(int layer, int width, int height) {
    }
}
