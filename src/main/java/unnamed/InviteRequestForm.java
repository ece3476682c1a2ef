package unnamed;

/**
 * A contact request to a user the client knows (MainController.showComposer): the service and
 * the contact, a message to edit, and Send, which asks the user with the message and goes back.
 * Send is disabled once pressed; showComposer enables it again.
 */
public final class InviteRequestForm extends BaseScreen2 {
    public User selectedContact;
    public final PathEntry serviceLabel;
    public final PathEntry contactLabel;
    public final Widget2 messageField;
    public final TextLabel sendItem = new TextLabel(Translations.translate("send"));

    public InviteRequestForm() {
        super(Translations.translate("add_contact"));
        createListItem(Translations.translate("service"));
        serviceLabel = createListItem("");
        createListItem(Translations.translate("contact"));
        contactLabel = createListItem("");
        createListItem(Translations.translate("message"));
        addField(messageField = createField(Translations.translate("message"), 0));
        appendItem(sendItem);
        bindCommands(null, menus.backCommand);
        sendItem.addActionListener(this);
        addActionListener(this);
    }

    public final void onCommand(CommandEvent e) {
        if (e.command == menus.backCommand) {
            app.popPanels();
        } else if (e.item == sendItem && sendItem.isFocusable()) {
            sendItem.setEnabled(false);
            SharedContactManager.getInstance().listener.setTitle(selectedContact.id, messageField.getName().trim());
            app.popPanels();
        }
    }
}
