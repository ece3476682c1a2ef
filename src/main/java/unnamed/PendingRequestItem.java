package unnamed;

/**
 * Row of the home page's waiting list: a user who asked to become a contact, with the message
 * sent along. Its menu offers accept and decline.
 */
final class PendingRequestItem extends ContactListItem {
    PendingRequestItem(User user, String text) {
        super(user, false, null);
        statusText = text;
        ContactMenuListener menu = new ContactMenuListener();
        menu.controller = MainController.getInstance();
        addActionListener(menu);
    }

    public final void layoutContent() {
    }
}
