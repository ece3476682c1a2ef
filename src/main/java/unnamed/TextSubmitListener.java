/*
 * A group listener that reacts only to status text. onStatus writes it into the controller's
 * status form, revalidates the form and shows it; the other callbacks do nothing.
 */
package unnamed;

final class TextSubmitListener implements GroupListener {
    private final AppController screen;

    TextSubmitListener(AppController mmsScreen) {
        screen = mmsScreen;
    }

    public final void onFilterChanged(String mid) {
    }

    public final void onStatus(String error) {
        AppController controller = screen;
        controller.getStatusForm().setText(error);
        // Validation after setText lets the layout account for the new text before the form is
        // shown.
        controller.getStatusForm().validate();
        controller.displayManager.showPanel(controller.getStatusForm());
    }

    public final void onGroupRemoved(KeyedEntries category) {
    }

    public final void onRefresh() {
    }

    public final void onGroupAdded(KeyedEntries category) {
    }
}
