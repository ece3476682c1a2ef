package unnamed;

/**
 * The add-contact form of the main menu's Add Contact: the contact's e-mail address (login name)
 * or id; OK sends the contact request (by id when the text is a number) and returns to the main screen.
 */
public final class Notifier extends BaseFormScreen {
    private final Widget2 contactField;

    public Notifier(AppController app) {
        super(UiStrings.encodedName("addContactTitle"), app, "/large/Contact.png");
        contactField = createTextField(UiStrings.encodedName("addContactDescription"), 1);
    }

    public final void init() {
        addLabel(UiStrings.encodedName("addContactInputLabel"));
        addField(contactField);
        setHeader(UiStrings.encodedName("addContactTitle"), UiStrings.encodedName("addContactDescription"));
        bindCommands(commandIds.okCommand, commandIds.cancelCommand);
        addActionListener(this);
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.okCommand) {
            String name = contactField.getName() == null ? "" : contactField.getName().trim();
            if (name.length() == 0) {
                AlertDialogs.showAlert(UiStrings.encodedName("alertTitleMissingFields"), UiStrings.encodedName("addContactDescription"), this);
                return;
            }
            try {
                ObjectStore.getInstance().removeById(Long.parseLong(name));
            } catch (NumberFormatException byName) {
                ObjectStore.getInstance().removeByKey(name);
            }
        } else if (event.command != commandIds.cancelCommand) {
            return;
        }
        contactField.setText("");
        screen.showListPanel();
    }
}
