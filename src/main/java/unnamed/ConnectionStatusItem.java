/*
 * Checkbox row that mirrors connection presence. It registers as a status listener when built, and
 * each change sets fill and border colours, a status text and a status icon. Activating the row
 * opens the controller's presence menu, placed at the pointer when the event carries a position.
 */
package unnamed;

public final class ConnectionStatusItem extends CheckBox implements StatusListener, CommandListener2 {
    private String name;
    private MainController controller;
    private ImageSet images;

    public ConnectionStatusItem(MainController controller) {
        this.images = ImageSet.instance;
        // A fixed title, used as the row label in every presence state.
        this.name = "Palringo";
        this.controller = controller;
        Context.getInstance().addStatusListener(this);
        this.init(GraphicsUtil.loadImage("/images/service_default.png"), this.name, "");
        this.addActionListener(this);
    }

    public final void onStatusChanged(NamedIdentifier status) {
        String title = this.name;
        String statusText;
        if (status == Presence.OFFLINE) {
            this.fillColour = 11013154;
            this.borderColour = 14060437;
            statusText = Translations.translate("homeNotConnected");
        } else if (status == Presence.CONNECTING) {
            this.fillColour = 13818154;
            this.borderColour = 14804592;
            statusText = Translations.translate("logging_in");
        } else {
            // Any state other than offline or connecting counts as connected and shows the current
            // profile's name.
            this.fillColour = 2742577;
            this.borderColour = 6743149;
            UserProfile2 profile = UserProfile2.getCurrent();
            statusText = profile.getName();
        }
        // CONNECTING leaves checkImage as it was; only the states tested below change it.
        if (status == Presence.ONLINE || status == Presence.OFFLINE) {
            this.checkImage = null;
        }

        if (status == Presence.BUSY) {
            this.checkImage = this.images.getBusyIcon();
        }

        if (status == Presence.AWAY) {
            this.checkImage = this.images.getAwayIcon();
        }

        if (status == Presence.INVISIBLE) {
            this.checkImage = this.images.getInvisibleIcon();
        }

        this.setItem(this.icon, title, 0, statusText);
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == null) {
            CommandMenus menus = this.controller.getMenuScreen();
            int x = -1;
            int y = -1;
            // Index 1 marks a pointer event whose Bounds carries the position in top and right.
            // Other activations pass -1, -1.
            if (event.index == 1) {
                Bounds point = (Bounds) event.data;
                x = point.top;
                y = point.right;
            }

            ((CommandMenu) getDisplay().overlay).showMenu(menus.presenceMenu, this, x, y);
        }
    }

    protected final int getTextWidthLimit() {
        // Keeps the label short of the status icon by the busy icon's width plus 3 px.
        return super.getTextWidthLimit() - (this.images.getBusyIcon().getWidth() + 3);
    }

    public final void onResize(int width, int height) {
    }
}
