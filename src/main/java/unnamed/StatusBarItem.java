/*
 * List item showing the presence of the ia passed in. The constructor fixes its colours, fills the
 * icon, label and subtitle, and adds the item to that object's listeners. onResult rebuilds the
 * label and subtitle from the stored source, and a command-less event opens the contact menu.
 */
package unnamed;

public final class StatusBarItem extends ListItem implements ActionListener, ResultCallback {

    private ia source;
    private AppController screen;
    private static Class itemClass;

    public StatusBarItem(final AppController screen, final ia contact) {
        super();

        {
            final int PALE_BLUE = 0xbbcde1;
            final int topBrightColour = PALE_BLUE;
            setColour(0, topBrightColour);

            final int PALE_BLUE2 = 0xbbcde1;
            final int bottomBrightColour = PALE_BLUE2;
            setColour(4, bottomBrightColour);
        }

        {
            final int BLACK = 0x0;
            final int topDimColour = BLACK;
            setColour(5, topDimColour);
        }
        {
            final int WHITE = 0xffffffff;
            final int textColour = WHITE;
            setColour(2, textColour);
        }

        source = contact;
        this.screen = screen;

        String label = contact.getDisplayName();

        String label1 = PresenceLabels.format(label, contact.presence);

        String iconSource = IconResolver.resolve(contact.getDescriptor());

        setContent(iconSource, label1, contact.fallbackName);

        {
            final int WHITE = 0xffffff;
            labelColour = WHITE;
        }
        {
            final int WHITE = 0xffffff;
            focusLabelColour = WHITE;
        }
        {
            final int WHITE = 0xffffff;
            focusSubColour = WHITE;
        }
        {
            final int GREY = 0xcccccc;
            subColour = GREY;
        }

        setData((Object) contact);

        // Joining this listener vector is what makes later onResult calls reach the item.
        contact.getListeners().addElement(this);
        addActionListener(this);
    }

    public final void onResult(ia contact) {
        // Only an argument whose class is exactly ia is handled; the class object is cached in
        // itemClass, and the refresh reads the stored source, not the argument.
        if (contact.getClass().equals((itemClass == null) ? (itemClass = ia.class) : itemClass)) {
            String sub = super.subText;

            Presence presence;
            String label;
            if ((presence = source.presence) == Presences.OFFLINE) {
                label = PresenceLabels.format(source.getDisplayName(), presence);
                // When offline, the subtitle becomes the "messageFromServer" text plus a non-empty
                // address; an empty address clears it, and a null one keeps the old subtitle, as
                // connecting does. Other presences use fallbackName.
                if (source.address != null && null != (sub = source.address)) {
                    if (0 < sub.length()) {
                        sub = new StringBuffer().append(Strings.get("messageFromServer")).append(" ").append(sub).toString();
                    }
                }
            } else if (presence == Presences.CONNECTING) {
                label = Strings.get("statusBarLogginIn");
            } else {
                label = PresenceLabels.format(source.getDisplayName(), presence);
                sub = source.fallbackName;
            }

            String label2 = label;

            final String notice = sub;

            // 16777215 equals the 0xffffff used as white above; the current icon is passed back
            // unchanged.
            update(icon, label2, 16777215, notice);
        }
    }

    public final void handleCommand(CommandEvent c) {
        // Only events without a command open the menu; for index 1 the data is a Bounds whose top
        // and right position it, otherwise both stay -1.
        if (c.command == null) {
            Commands commands = screen.commands;
            int axis = -1;
            int angle = -1;
            if (c.index == 1) {
                Bounds bounds = (Bounds) c.data;
                axis = bounds.top;
                angle = bounds.right;
            }

            ((MenuScreen) container.owner).showItemMenu(commands.contactMenu, this, axis, angle);
        }
    }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
