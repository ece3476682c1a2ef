/*
 * Home screen list that keeps a logo row at the top showing sign-in or presence state, and appends
 * one PresenceItem row for each Contact2 passed to onBridge. The constructor registers the screen
 * as a listener on the MessageStore singleton. onEvent rewrites the logo text as status codes
 * arrive, and onFinished strips every row but the first. onCommand either acts on the focused
 * row's Contact2 through the session and navigator, or opens the overlay MenuScreen's item menu
 * for a command-less event on the logo.
 */
package unnamed;

public final class HomeScreen2 extends Component implements CommandListener2, EventCallback, BridgeListener {
    public ListItem logo;
    /**
     * Shared singleton. The constructor registers this screen with it, and the command handlers
     * route status changes and removals through it.
     */
    public MessageStore session = MessageStore.getInstance();
    public AppController navigator;
    /**
     * Same CommandSet object as navigator.commands, so the == checks in onCommand match commands
     * from that set.
     */
    public CommandSet commands;

    public HomeScreen2(AppController navigator) {
        super(new ItemListLayout());
        this.navigator = navigator;
        this.commands = navigator.commands;
        validate();
        setGap(0, 1);
        setColor(7, -1);
    
        // The logo starts with empty text; showSignInPrompt fills it in before it is appended as a
        // child.
        ListItem logo = ListItem.create(ImageUtil.loadImage("/small/Palringo_grey.png"), "", "");

        this.logo = logo;
        showSignInPrompt();
        this.logo.setColor(2, -1);
        this.logo.setColor(6, 16777215);
        appendChild(this.logo);
        // Registration comes after the logo is created and appended; onEvent dereferences
        // this.logo.
        session.addListener(this);
    }

    public final void onFinished() {
        // Walking backwards from the last child down to index 1 keeps the first child, the logo
        // appended by the constructor, and removals do not disturb indexes still to be visited.
        for (int i = this.childCount - 1; i >= 1; i--) {
            removeChild(this.children[i]);
        }
        setFocus(this.logo);
        validate();
        repaint();
    }

    /**
     * Adds one row for the contact below the existing rows, then re-lays out and repaints the
     * list.
     */
    public final void onBridge(Contact2 contact) {
        PresenceItem item = new PresenceItem(this.navigator, contact);
        this.logo.setColor(2, -1);
        appendChild(item);
        validate();
        repaint();
    }

    private void showSignInPrompt() {
        // With a current AccountProfile the logo shows its username, otherwise a not-connected
        // label; both pass the click-to-sign-in text as the last argument.
        if (AccountProfile.getCurrent() != null) {
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), AccountProfile.getCurrent().getUsername(), 16777215, UiStrings.encodedName("homeClickToSignIn"));
        } else {
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), UiStrings.encodedName("homeNotConnected"), 16777215, UiStrings.encodedName("homeClickToSignIn"));
        }
    }

    /**
     * OFFLINE restores the sign-in prompt. CONNECTING shows the signing-in text only while the
     * event source's state is 4, 5, 7 or 8, and otherwise leaves the logo unchanged. Any other
     * status switches to the black image with presence text built from the session display name
     * and that status.
     */
    public final void onEvent(StatusCode status) {
        if (status == Statuses.OFFLINE) {
            showSignInPrompt();
        } else if (status == Statuses.CONNECTING) {
            int state = session.getEventSource().state;
            switch (state) {
                case 4:
                case 5:
                case 7:
                case 8:
                    this.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), UiStrings.encodedName("homeSigningIn"), 16777215, UiStrings.encodedName("homeConnectionInProgress"));
                    return;
                default:
                    return;
            }
        } else {
            // Precondition: AccountProfile.getCurrent() and the session must be non-null whenever
            // a status other than OFFLINE or CONNECTING arrives.
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_black.png"), UiStrings.presenceText(SessionManager.getInstance().getSession().getDisplayName(), status), 16777215, AccountProfile.getCurrent().getUsername());
        }
    }

    /**
     * Returns the Contact2 stored as the focused row's tag, or null when it has none. The focused
     * child must be a ListItem for the cast.
     */
    public final Contact2 getSelectedItem() {
        ListItem selItem = (ListItem) getFocusChild();
        if (selItem.getTag() != null) {
            return (Contact2) selItem.getTag();
        }
        return null;
    }

    public final void onCommand(CommandEvent event) {
        // Any event carrying a command, or coming from a row other than the logo, is handled as a
        // menu command on the focused row.
        if (event.item != this.logo || event.command != null) {
            if (event.command == this.commands.removeServiceCommand) {
                Contact2 info = getSelectedItem();
                this.session.removeItem(info);
                // Finds the focused row's index i so focus can move to the row above it: removing
                // the row at index 3 moves focus to index 2. If the focused row is not found,
                // lastIdx stays 0.
                int lastIdx = 0;
                int i = 0;
                while (true) {
                    if (i >= this.childCount) {
                        break;
                    } else if (this.children[i] == this.focusChild) {
                        lastIdx = i - 1;
                        break;
                    } else {
                        i++;
                    }
                }
                this.removeChild(this.focusChild);
                this.focusChildAt(lastIdx);
                this.validate();
            } else if (event.command == this.commands.onlineMenuCommand) {
                // Online, offline and the three status commands below all key the session update
                // by the selected contact's lastSeenTime.
                this.session.updateItem(getSelectedItem().lastSeenTime, true);
            } else if (event.command == this.commands.offlineMenuCommand) {
                this.session.updateItem(getSelectedItem().lastSeenTime, false);
            } else if (event.command == this.commands.awayMenuCommand) {
                this.session.setItemStatus(getSelectedItem().lastSeenTime, Statuses.AWAY);
            } else if (event.command == this.commands.busyMenuCommand) {
                this.session.setItemStatus(getSelectedItem().lastSeenTime, Statuses.BUSY);
            } else if (event.command == this.commands.invisibleMenuCommand) {
                this.session.setItemStatus(getSelectedItem().lastSeenTime, Statuses.INVISIBLE);
            } else if (event.command == this.commands.addContactListCommand) {
                // The add-contact and contacts commands both open the navigator's item menu for
                // the selected contact.
                this.navigator.showItemMenu(getSelectedItem());
            } else if (event.command == this.commands.contactsListCommand) {
                AppController navigator = this.navigator;
                Contact2 itemNav = getSelectedItem();
                navigator.showItemMenu(itemNav);
            }
        } else {
            int itemX = -1;
            int itemW = -1;
            // For index 1 the event data is a Bounds, giving x from its top and width as right
            // minus left (left 10, right 110 gives 100). Other indexes pass -1 for both.
            if (event.index == 1) {
                Bounds bounds = (Bounds) event.data;
                itemX = bounds.top;
                itemW = bounds.right - bounds.left;
            }
            // The display's overlay must be a MenuScreen for the cast that follows.
            CommandSet navCommands = this.navigator.commands;
            ((MenuScreen) getDisplay().overlay).showItemMenu(navCommands.spacerCommandFive, event.item, itemX, itemW);
        }
    }

    /**
     * Forwards each tick to the logo only; rows added by onBridge are not ticked here.
     */
    public final void tick() {
        if (this.logo != null) {
            this.logo.tick();
        }
    }
}
