package unnamed;

import java.util.Vector;

/**
 * A screen for adding new contacts through a chosen service.
 */
public final class AddContactScreen extends BaseScreen {
    // the input field
    private final ChatPanel inputField;

    // a selector for choosing the service through which the request will be
    // sent
    private ChoiceField contactChooser;

    /**
     * Supplies the self context and the visible bridges for the chooser. Its listener is
     * registered only between onEnter and onExit.
     */
    private ContactRoster contactSource;
    // the object that deals with contact update events
    private ContactUpdateListener contactListener;

    /**
     * Refreshes the list of services in the contacts chooser.
     */
    final void loadContacts() {
        // create a list for the sub-panels
        Vector contactPanels = new Vector();

        // add a panel for the self contact
        ConnectionContext selfContext = contactSource.getEventSource();
        // The self entry is always first, so selecting index 0 below picks the user's own account.
        contactPanels.addElement(new ContactItem(selfContext));
        Bridge[] bs = contactSource.getVisibleItems();
        for (int i = 0; i < bs.length; i++) {
            // Bridges whose profile type is 8, and hidden bridges, are left out of the chooser.
            boolean isBridge = (bs[i].getProfile().type != 8) && !bs[i].isHidden();
            if (isBridge) {
                ContactItem panel = new ContactItem(bs[i]);
                contactPanels.addElement(panel);
            }
        }
        // The Vector is copied into an array because the chooser's items field holds an array.
        ContactItem[] newItems = new ContactItem[contactPanels.size()];
        for (int i = 0; i < newItems.length; i++) {
            newItems[i] = (ContactItem) contactPanels.elementAt(i);
        }
        contactChooser.items = newItems;
        contactChooser.setSelectedIndex(0);
        // close any open selection popup
        if (contactChooser.popup != null) {
            if (contactChooser.popup.active) {
                contactChooser.popup.closeWithResult(0, null);
                contactChooser.popup = null;
                contactChooser.updateDisplay();
            }
            contactChooser.popup = null;
        }
    }

    /**
     * Creates the screen with the specified contact list for the contact
     * chooser and with the appropriate navigation handlers.
     * 
     * @param owner
     *            the main screen on which this screen will appear
     * @param contacts
     *            the contact roster supplying the available services
     */
    public AddContactScreen(final Core owner, final ContactRoster contacts) {
        super(Resources.instance.getString("addContactTitle"), owner);
        contactChooser = new ChoiceField(Resources.instance.getString("addContactChooseService"), new Object[0]);
        contactListener = new ContactUpdateHandler(this);
        inputField = this.createField(Resources.instance.getString("addContactInputLabel"), Resources.instance.getString("addContactAdd"), 1);
        this.contactSource = contacts;
        addPanel(contactChooser, true);
        addPanel(inputField, true);
        setCommands(Commands.CONFIRM, Commands.BACK);
    }

    /**
     * Adds the input field to the form and refreshes the screen.
     */
    public final void resetForm() {
        // Appends the input field to the content panel again, then refreshes the screen.
        contentPanel.addChild(inputField);
        refresh();
    }

    /*
     * Handles the confirm and back commands; confirm sends a contact request
     * through the chosen service.
     */
    public final void onMessage(ActionEvent event) {
        String address;
        if (event.command == Commands.CONFIRM) {
            address = inputField.getMessageText(true);
            // A null or empty address shows an alert and returns, leaving the screen and the field
            // as they are.
            if ((address == null) || (address.length() == 0)) {
                AlertDialog.showAlert(Resources.instance.getString("alertTitleMissingFields"), Resources.instance.getString("alertBodyInvalidUserOrId"), this);
                return;
            } else {
                ContactItem contact = (ContactItem) contactChooser.getSelectedItem();
                ContactRequestSender sender = ContactRequestSender.getInstance();
                // A request through a bridge passes that bridge. The self entry uses the overload
                // that takes only the address.
                if (!contact.target.isSelf()) {
                    sender.sendRequest(address, (Bridge) contact.target);
                } else {
                    sender.sendRequest(address);
                }
            }
        } else if (event.command != Commands.BACK) {
            // Commands other than CONFIRM and BACK are ignored. Both of those leave through
            // navigator.resume and clear the field.
            return;
        }
        navigator.resume();
        inputField.addMessage("");
    }

    /**
     * Ensure that contact list updates (roster updates) are received and add
     * bridge responses are shown on the screen.
     */
    protected final void onEnter() {
        // The listener is registered before the chooser is filled, and onExit removes it again.
        contactSource.addListener(contactListener);
        loadContacts();
        super.onEnter();
    }

    /**
     * Purge any asynchronous listeners for this screen to avoid memory leaks
     * and unnecessary processing.
     */
    protected final void onExit() {
        contactSource.removeListener(contactListener);
        super.onExit();
    }
}
