package unnamed;

final class TextSubmitListener implements ConnectionListener {
    private final AppController screen;

    TextSubmitListener(AppController mmsScreen) {
        screen = mmsScreen;
    }

    public final void onMessage(String mid) {
    }

    /**
     * Shows the error on the status form and brings that form to the display. The other events are
     * ignored.
     */
    public final void onError(String error) {
        AppController controller = screen;
        controller.getStatusForm().setText(error);
        controller.getStatusForm().revalidate();
        controller.display.show(controller.getStatusForm());
    }

    public final void onItemRemoved(KeyedEntries category) {
    }

    public final void onClosed() {
    }

    public final void onItemAdded(KeyedEntries category) {
    }
}
