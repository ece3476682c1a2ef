package unnamed;

/**
 * The home page of the main screen: a row of tab buttons over the page of the button selected
 * (the home list, groups, contacts, recent chats). The pages come in at index 200; the first one
 * is shown.
 */
public final class MenuBuilder extends Component implements SessionObserver {
    public final AppController context;
    /** Where the contact pages take their contacts from. */
    public final ObjectStore dataSource = ObjectStore.getInstance();
    public HomeScreen2 homeScreen;
    public GroupListView groupsList;
    public ContactListView contactsList;
    public RecentListView recentList;
    public final TabButton homeTabButton = new TabButton(Translations.translate("homeTabName"));
    public final TabButton groupsTabButton = new TabButton(Translations.translate("groupsTabName"));
    public final TabButton contactsTabButton = new TabButton(Translations.translate("contactsTabName"));
    public final TabButton recentTabButton = new TabButton(Translations.translate("recentTabName"));
    private final Component tabRow = new Component(new GridLayout2(false, 4, 1));
    private TabButton shown;
    /** The location row, at the foot of the page while signed in. */
    private LocationMenu locationMenu;

    public MenuBuilder(AppController context) {
        super(new FormLayout());
        this.context = context;
        setGap(0, 0);
        tabRow.setGap(0, 0);
        super.insertChild(tabRow, -2);
    }

    public final void appendChild(Component child) {
        if (child instanceof TabButton) {
            tabRow.appendChild(child);
            tabRow.setPreferredSize(100, child.getPrefHeight());
        } else {
            super.appendChild(child);
        }
    }

    /** Index 200 adds a page; the first page added is shown. */
    public final void insertChild(Component child, int index) {
        if (child instanceof GroupListView) {
            ((GroupListView) child).owner = this;
        } else if (child instanceof ContactListView) {
            ((ContactListView) child).owner = this;
        } else if (child instanceof RecentListView) {
            ((RecentListView) child).owner = this;
        }
        if (index != 200) {
            super.insertChild(child, index);
        } else if (shown == null) {
            super.insertChild(child, -1);
            shown = homeTabButton;
        }
    }

    /** Shows the page of the tab given. */
    final void showPage(TabButton tab) {
        Component page = tab.getContent();
        if (tab == shown || page == null) {
            return;
        }
        synchronized (Component.lock) {
            Component old = shown.getContent();
            if (old != null) {
                removeChild(old);
            }
            shown = tab;
            super.insertChild(page, -1);
            setFocus(page);
            validate();
            invalidate();
        }
    }

    /** Shows the page of the tab step places along from the one shown, wrapping round. */
    final void showNextPage(int step) {
        int count = tabRow.getChildCount();
        for (int i = 0; i < count; i++) {
            if (tabRow.children[i] == shown) {
                showPage((TabButton) tabRow.children[(i + step + count) % count]);
                return;
            }
        }
    }

    /** A page with nothing left to list gives way to the home list. */
    final void onEmpty() {
        showPage(homeTabButton);
    }

    public final void onStarted(String reason) {
    }

    /** The lists are filled again when the session's state changes. */
    public final void onStatusUpdate() {
        if (locationMenu == null && SessionManager.getInstance().isSessionActive()) {
            locationMenu = new LocationMenu(context);
            super.insertChild(locationMenu, 0);
            validate();
        }
        reload();
    }

    public final void onDisconnected() {
        if (locationMenu != null) {
            removeChild(locationMenu);
            locationMenu = null;
            validate();
        }
        reload();
    }

    public final void onUpdateAvailable(String version, String versionData, String message, boolean mandatory) {
    }

    private void reload() {
        if (groupsList != null) {
            groupsList.reload();
        }
        if (contactsList != null) {
            contactsList.reload();
        }
        if (recentList != null) {
            recentList.reload();
        }
    }
}
