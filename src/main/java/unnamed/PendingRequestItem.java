package unnamed;

/**
 * Row of the home page's waiting list: a user who asked to become a contact, with the message
 * sent along. Its menu is the invite response: view, accept and decline.
 */
final class PendingRequestItem extends ContactListItem implements CommandListener2 {
    private final ContactMenuListener menu = new ContactMenuListener();

    PendingRequestItem(User user, String text) {
        super(user, false, null);
        statusText = text;
        menu.controller = MainController.getInstance();
        addActionListener(this);
    }

    public final void onCommand(CommandEvent event) {
        if (event.command != null) {
            menu.onCommand(event);
        } else if (event.index == 1) {
            Bounds point = (Bounds) event.data;
            ((CommandMenu) getDisplay().overlay).showMenu(menu.controller.getMenuScreen().inviteMenu, this, point.top, point.right);
        } else {
            ((CommandMenu) getDisplay().overlay).showMenu(menu.controller.getMenuScreen().inviteMenu, this, -1, -1);
        }
    }

    public final void layoutContent() {
    }
}
