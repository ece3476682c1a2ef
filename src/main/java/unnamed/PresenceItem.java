package unnamed;

/**
 * List row that shows a contact's presence and refreshes itself when the contact reports a change.
 */
public final class PresenceItem extends ListItem implements CommandHandler, ContactListener {
    private gj contact;
    private MainController screen;
    private static Class cachedPresenceClass;

    public PresenceItem(MainController screen, gj contact) {
        this.setMargin(0, 12307937);
        this.setMargin(4, 12307937);
        this.setMargin(5, 0);
        this.setMargin(2, -1);
        this.contact = contact;
        this.screen = screen;
        String text = UiStrings.presenceText(contact.getDisplayName(), contact.state);
        this.setup(ServiceIcons2.getIcon(contact.getProtocol()), text, contact.name);
        this.selectedColor = 16777215;
        this.selectedSecondaryColor = 16777215;
        this.normalColor = 16777215;
        this.secondaryColor = 13421772;
        this.setTag((Object) contact);
        // Registers with the contact's listener list. Nothing shown here removes it, so the
        // contact keeps a reference to this row.
        contact.getListeners().addElement(this);
        this.setCommandHandler((CommandHandler) this);
    }

    public final void updatePresence(gj changed) {
        // Reacts only when the changed object's class is exactly gj, not a subclass. The Class
        // object is loaded once and then cached.
        if (changed.getClass().equals((cachedPresenceClass == null ? (cachedPresenceClass = loadClass("gj")) : cachedPresenceClass))) {
            String secondary = this.secondaryText;
            ErrorCode state;
            String text;
            // Online contacts show their comment, if set, as the secondary line. Offline contacts
            // fall back to the contact name. While logging in, the secondary line is left as it
            // was.
            if ((state = this.contact.state) == DeviceType.ONLINE) {
                text = UiStrings.presenceText(this.contact.getDisplayName(), state);
                if (this.contact.comment != null) {
                    secondary = this.contact.comment;
                }
            } else if (state == DeviceType.LOGGING_IN) {
                text = UiStrings.encodedName("statusBarLogginIn");
            } else {
                text = UiStrings.presenceText(this.contact.getDisplayName(), state);
                secondary = this.contact.name;
            }

            this.setContent(this.icon, text, 16777215, secondary);
        }

    }

    public final void onCommand(CommandEvent event) {
        // Only events without a command open the services menu. Index 1 carries a pointer
        // position; any other index uses -1, -1 for the position.
        if (event.command == null) {
            CommandSet commands = this.screen.menuBuilder;
            int x = -1;
            int y = -1;
            if (event.index == 1) {
                PointerPosition position = (PointerPosition) event.data;
                x = position.x;
                y = position.y;
            }

            ((CommandMenu) host.commandMenu).showMenu(commands.servicesMenuCommand, this, x, y);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can run inside an
     * expression.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
