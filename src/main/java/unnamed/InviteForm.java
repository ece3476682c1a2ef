package unnamed;

/**
 * Add-contact form: the service picker, the contact's name or id and a message. With a recipient
 * bridge the contact is added on that service, otherwise on the chat service itself (by id when
 * the text is a number, by name otherwise).
 */
public final class InviteForm extends Component implements CommandListener2 {
    public final Widget2 contactIdField;
    public final Widget2 messageField;
    private Bridge recipient;
    /** The user whose details are shown (read-only name and service), who Add asks; or null. */
    public User user;
    /** Picks the recipient: the chat service or one of the user's gateways. */
    public final ProfileListScreen serviceField = new ProfileListScreen(this);

    public InviteForm() {
        MainController app = MainController.getInstance();
        contactIdField = Widget2.createWidget(Translations.translate("add_contact"), 1, app);
        messageField = Widget2.createWidget(Translations.translate("message"), 0, app);
        contactIdField.setBorder(new BorderPainter2());
        messageField.setBorder(new BorderPainter2());
        appendChild(serviceField);
        appendChild(contactIdField);
        appendChild(messageField);
        CommandMenus menus = app.getMenuScreen();
        setCommands(menus.addCommand, menus.backCommand);
        addActionListener(this);
        requestLayout();
    }

    /** A new request: the fields are emptied and may be edited. */
    public final void setRecipient(Bridge bridge) {
        setBridge(bridge);
        user = null;
        contactIdField.clear();
        messageField.clear();
        serviceField.setFocusable(true);
        contactIdField.setFocusable(true);
    }

    public final void setBridge(Bridge bridge) {
        recipient = bridge;
        serviceField.list.setText(new BridgeLabel(bridge));
    }

    public final void onCommand(CommandEvent event) {
        MainController app = MainController.getInstance();
        if (event.command == app.getMenuScreen().addCommand) {
            String who = contactIdField.getName().trim();
            String text = messageField.getName().trim();
            if (who.length() == 0) {
                return;
            }
            RecordStore2 client = SharedContactManager.getInstance().listener;
            if (recipient != null) {
                client.setName(recipient.bridgeId, who);
            } else if (user != null) {
                client.setTitle(user.id, text);
            } else {
                try {
                    client.setTitle(Long.parseLong(who), text);
                } catch (NumberFormatException e) {
                    client.addPair(who, text);
                }
            }
            app.popPanels();
        } else if (event.command == app.getMenuScreen().backCommand) {
            app.popPanels();
        }
    }
}
