package unnamed;

final class TextSubmitListener implements GroupListener {
    private final AppController screen;

    TextSubmitListener(AppController mmsScreen) {
        screen = mmsScreen;
    }

    public final void onFilterChanged(String mid) {
    }

    /**
     * Shows the error on the status form and brings that form to the display. The other events are
     * ignored.
     */
    public final void onStatus(String error) {
        AppController controller = screen;
        controller.getStatusMonitor().setText(error);
        controller.getStatusMonitor().validate();
        controller.displayManager.showPanel(controller.getStatusMonitor());
    }

    public final void onGroupRemoved(KeyedEntries category) {
    }

    public final void onRefresh() {
    }

    public final void onGroupAdded(KeyedEntries category) {
    }
}
