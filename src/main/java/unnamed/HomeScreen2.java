package unnamed;

/**
 * Home list whose first child is the logo row; later children are added per contact entry.
 */
public final class HomeScreen2 extends Widget implements CommandHandler, StepCallback, EventCallback, Callback {
    public ListItem logo;
    public MessageStore session = MessageStore.getInstance();
    public MainController navigator;
    public CommandSet commands;

    public HomeScreen2() {
        revalidate();
        setGaps(0, 1);
        setMargin(7, -1);
    
        // The local shadows the field until assigned below, so showSignInPrompt must run only
        // after this.logo is set.
        ListItem logo = ListItem.create(ImageUtil.loadImage("/small/Palringo_grey.png"), "", "");

        this.logo = logo;
        showSignInPrompt();
        this.logo.setMargin(2, -1);
        this.logo.setMargin(6, 16777215);
        addChild(this.logo);
    }

    /**
     * Removes every child but index 0, so the logo row always survives a clear.
     */
    public final void onFinished() {
        for (int i = this.childCount - 1; i >= 1; i--) {
            removeChild(this.children[i]);
        }
        setFocus(this.logo);
        validate();
        repaint2();
    }

    public final void onData(ContactEntry contact) {
        PresenceItem item = new PresenceItem(this.navigator, contact);
        this.logo.setMargin(2, -1);
        addChild(item);
        validate();
        repaint2();
    }

    @Override
    public final void handle(ObservableItem item) {
        onData(((Contact) item).entry);
    }

    private void showSignInPrompt() {
        if (AccountProfile.getCurrent() != null) {
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), AccountProfile.getCurrent().getUsername(), 16777215, UiStrings.encodedName("homeClickToSignIn"));
        } else {
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), UiStrings.encodedName("homeNotConnected"), 16777215, UiStrings.encodedName("homeClickToSignIn"));
        }
    }

    @Override
    public final void onEvent(ErrorCode status) {
        // Only the CONNECTING case depends on the screen state; other statuses always rewrite the
        // logo row.
        if (status == DeviceType.DISCONNECTED) {
            showSignInPrompt();
        } else if (status == DeviceType.CONNECTING) {
            int state = ScreenManager.getInstance().getState();
            HomeScreen2 hs2 = this;
            // In states other than 4, 5, 7 and 8 the logo text is left unchanged.
            switch (state) {
                case 4:
                case 5:
                case 7:
                case 8:
                    hs2.logo.setContent(ImageUtil.loadImage("/small/Palringo_grey.png"), UiStrings.encodedName("homeSigningIn"), 16777215, UiStrings.encodedName("homeConnectionInProgress"));
                    return;
                default:
                    return;
            }
        } else {
            // Assumes a current profile exists here; a null profile would throw.
            this.logo.setContent(ImageUtil.loadImage("/small/Palringo_black.png"), UiStrings.presenceText(ScreenManager.getInstance().getSession().getUsername(), status), 16777215, AccountProfile.getCurrent().getUsername());
        }
    }

    /**
     * Returns null when the focused row has no tag, as the logo row may; callers below dereference
     * .id without checking.
     */
    public final ContactEntry getSelectedItem() {
        ListItem selItem = (ListItem) getFocusedChild();
        if (selItem.getTag() != null) {
            return (ContactEntry) selItem.getTag();
        }
        return null;
    }

    @Override
    public final void onCommand(CommandEvent event) {
        // A null command on the logo row means a plain click and opens the menu instead.
        if (event.target != this.logo || event.command != null) {
            if (event.command == this.commands.removeServiceCommand) {
                ContactEntry info = getSelectedItem();
                this.session.removeItem(info);
                Widget parent = this;
                int lastIdx = 0;
                int i = 0;
                // Finds the focused child's index so focus can move to the row before it after
                // removal.
                while (true) {
                    if (i >= parent.childCount) {
                        break;
                    } else if (parent.children[i] == parent.focusedChild) {
                        // Focusing index 0 moves focus to the logo when the first contact row is
                        // removed.
                        lastIdx = i - 1;
                        break;
                    } else {
                        i++;
                    }
                }
                parent.removeChild(parent.focusedChild);
                parent.focusChild(lastIdx);
                parent.validate();
            } else if (event.command == this.commands.onlineMenuCommand) {
                this.session.updateItem(getSelectedItem().id, true);
            } else if (event.command == this.commands.offlineMenuCommand) {
                this.session.updateItem(getSelectedItem().id, false);
            } else if (event.command == this.commands.awayMenuCommand) {
                this.session.setItemStatus(getSelectedItem().id, DeviceType.AWAY);
            } else if (event.command == this.commands.busyMenuCommand) {
                this.session.setItemStatus(getSelectedItem().id, DeviceType.BUSY);
            } else if (event.command == this.commands.invisibleMenuCommand) {
                this.session.setItemStatus(getSelectedItem().id, DeviceType.INVISIBLE);
            } else if (event.command == this.commands.addContactListCommand) {
                this.navigator.setAddContactTarget(getSelectedItem());
            } else if (event.command == this.commands.searchCommand) {
                MainController navigator = this.navigator;
                ContactEntry itemNav = getSelectedItem();
                MainController appWindow = navigator;
                appWindow.getSearchPanel().setContact(itemNav);
                appWindow.appWindow.show(appWindow.getSearchPanel());
            }
        } else {
            int itemX = -1;
            int itemW = -1;
            // Index 1 carries the item's on-screen bounds; otherwise both stay -1.
            if (event.index == 1) {
                Bounds bounds = (Bounds) event.data;
                itemX = bounds.y;
                itemW = bounds.width;
            }
            CommandSet navCommands = this.navigator.commandIds;
            ((MenuBuilder) window.menuBuilder).showMenu(navCommands.spacerCommandFive, event.target, itemX, itemW);
        }
    }

    @Override
    public final void tick() {
        super.tick();
        if (this.logo != null) {
            this.logo.tick();
        }
    }
}
