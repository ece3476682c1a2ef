package unnamed;

/**
 * List row that shows a contact's presence and refreshes itself when the contact reports a change.
 */
public final class PresenceItem extends ListItem implements CommandListener2, BridgeListener {
    private Contact2 contact;
    private AppController screen;
    private static Class cachedPresenceClass;

    public PresenceItem(AppController screen, Contact2 contact) {
        this.setColor(0, 12307937);
        this.setColor(4, 12307937);
        this.setColor(5, 0);
        this.setColor(2, -1);
        this.contact = contact;
        this.screen = screen;
        String text = UiStrings.presenceText(contact.getDisplayName(), contact.presence);
        this.setup(GraphicsUtil.loadImage("/bridges/service_" + contact.getDescriptor().getName() + ".png"), text, contact.address);
        this.selectedColor = 16777215;
        this.selectedSecondaryColor = 16777215;
        this.normalColor = 16777215;
        this.secondaryColor = 13421772;
        this.setTag(contact);
        // Registers with the contact's listener list. Nothing shown here removes it, so the
        // contact keeps a reference to this row.
        contact.getListeners().addElement(this);
        this.addActionListener(this);
    }

    public final void onFinished() {
    }

    public final void onBridge(Contact2 changed) {
        // Reacts only when the changed object's class is exactly gj, not a subclass. The Class
        // object is loaded once and then cached.
        if (changed.getClass().equals((cachedPresenceClass == null ? (cachedPresenceClass = loadClass("unnamed.Contact2")) : cachedPresenceClass))) {
            String secondary = this.secondaryText;
            StatusCode state;
            String text;
            // Online contacts show their comment, if set, as the secondary line. Offline contacts
            // fall back to the contact name. While logging in, the secondary line is left as it
            // was.
            if ((state = this.contact.presence) == Statuses.ONLINE) {
                text = UiStrings.presenceText(this.contact.getDisplayName(), state);
                if (this.contact.statusMessage != null) {
                    secondary = this.contact.statusMessage;
                }
            } else if (state == Statuses.CONNECTING) {
                text = UiStrings.encodedName("statusBarLogginIn");
            } else {
                text = UiStrings.presenceText(this.contact.getDisplayName(), state);
                secondary = this.contact.address;
            }

            this.setContent(this.icon, text, 16777215, secondary);
        }

    }

    public final void onCommand(CommandEvent event) {
        // Only events without a command open the services menu. Index 1 carries a pointer
        // position; any other index uses -1, -1 for the position.
        if (event.command == null) {
            CommandSet commands = this.screen.commands;
            int x = -1;
            int y = -1;
            if (event.index == 1) {
                Bounds position = (Bounds) event.data;
                x = position.left;
                y = position.top;
            }

            ((MenuScreen) getDisplay().overlay).showItemMenu(commands.servicesMenuCommand, this, x, y);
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
