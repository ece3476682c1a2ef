package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Contact list for one screen, split into online, offline and nearby sections; when a group is
 * given, a group chat entry heads the list.
 */
public final class PresenceScreen extends ContainerBase implements ItemHandler, CommandHandler, ChatListener2 {
    private ScreenManager session = ScreenManager.getInstance();
    private GroupManager chatManager = GroupManager.getInstance();
    private ContactRegistry listenerRegistry = ContactRegistry.getInstance();

    private MainController controller;

    public GroupAdmin contact;

    private CommandSet commands3;

    private CheckBoxItem groupTab;
    private CheckBoxItem onlineTab;
    private CheckBoxItem offlineTab;
    private CheckBoxItem nearbyTab;

    private PresenceList onlineList;
    private PresenceList offlineList;
    private PresenceList nearbyList;

    private int listOffset;

    public PresenceScreen(MainController controller) {
        // The chained constructor already sets commands3 and the margin; the repeats here leave
        // the same values.
        this(controller, (GroupAdmin) null);
        commands3 = controller.menuBuilder;
        setMargin(7,-1);
    }

    public PresenceScreen(MainController controller, GroupAdmin contact) {
        listOffset = 0;
        setGaps(1,1);
        setMargin(7,-1);
        this.controller = controller;
        commands3 = controller.menuBuilder;
        this.contact = contact;
    }

    /**
     * Must run before any onEvents, placeItem or onClose call, since those use the three lists
     * created here.
     */
    public final void createTabs() {
        onlineList = new PresenceList();
        offlineList = new PresenceList();
        nearbyList = new PresenceList();
        onlineList.revalidate();
        offlineList.revalidate();
        nearbyList.revalidate();
        if (contact != null) {
            groupTab = new CheckBoxItem("\u7fa4\u7ec4\u804a\u5929", CheckBoxItem.focusedColors);
            groupTab.container = this;
            ContactItem2 item = new ContactItem2(contact, controller);
            addFocusListener((CommandHandler) this);
            groupTab.addChild2(item);
            addChild(groupTab);
            addChild(item);
            // The group tab and its item take the first two slots, so the nearby section is
            // inserted after them.
            listOffset = 2;
        }
        // The nearby tab is built but not added here; moveItem inserts it only once the nearby
        // list has entries.
        nearbyTab = new CheckBoxItem("Nearby", CheckBoxItem.focusedColors);
        nearbyTab.container = this;
        nearbyTab.addChild2(nearbyList);
        onlineTab = new CheckBoxItem("\u5728\u7ebf", CheckBoxItem.focusedColors);
        onlineTab.container = this;
        onlineTab.addChild2(onlineList);
        addChild(onlineTab);
        addChild(onlineList);
        offlineTab = new CheckBoxItem("\u79bb\u7ebf", CheckBoxItem.focusedColors);
        offlineTab.container = this;
        offlineTab.addChild2(offlineList);
        addChild(offlineTab);
        addChild(offlineList);
        // Registers with both registries; dispose removes the screen from both again.
        listenerRegistry.addListener(this);
        chatManager.addListener(this);
        revalidate();
    }

    public final void onCommand(CommandEvent event) {
        Command command;
        // Leaving needs a group; with no group the leave command is ignored.
        if ((command = event.command) == commands3.leaveGroupCommand && contact != null) {
            GroupManager.getInstance().leave(contact);
        } else if (command == commands3.groupChatCommand) {
            controller.openGroup(contact);
        }
    }

    /**
     * Clears contact first, so later events for any group no longer match this screen and the
     * lists stay empty.
     */
    public final void dispose() {
        contact = null;
        onClose();
        ContactRegistry.getInstance().removeListener(this);
        GroupManager.getInstance().getListeners().remove(this);
    }

    public final void onReset() {
        repaint2();
    }

    public final void onDisconnect() {
        // Only a screen bound to a group closes itself on disconnect.
        if (contact != null) {
            dispose();
        }
    }

    public final void onStatusChange(GroupAdmin group) {
        if (contact == group) {
            dispose();
        }
    }

    public final void onError(String message) {
    }

    /**
     * Removes the user from all three lists, since the user may sit in any one of them.
     */
    public final void onEvent(Contact user, GroupAdmin group) {
        if (contact == group) {
            onlineList.removeItem(user);
            offlineList.removeItem(user);
            nearbyList.removeItem(user);
        }

        repaint2();
    }

    public final void onClose() {
        onlineList.removeAll();
        onlineList.validate();
        offlineList.removeAll();
        offlineList.validate();
        nearbyList.removeAll();
        nearbyList.validate();
        validate();
    }

    /**
     * Items are placed unsorted, then each list is sorted once after the whole batch.
     */
    public final void onEvents(Contact[] users, GroupAdmin group) {
        if (contact == group) {
            for (int i = 0; i < users.length; ++i) {
                ContactItem2 item = ContactItem2.create(users[i], controller);
                placeItem(item, false);
                item.setRoom(this);
            }

            onlineList.sortByRank();
            offlineList.sortByRank();
            nearbyList.sortByRank();
            validate();
            repaint2();
        }
    }

    /**
     * Banned members of the group always go to the offline section, even when they are online.
     */
    public final void placeItem(ContactItem2 item, boolean sortNow) {
        Contact user = item.getUser();
        boolean isBanned = false;
        if (contact != null) {
            isBanned = contact.getRole(user.id) == MemberRole.BANNED;
        }

        if (user.isOnline() && !isBanned) {
            GeoPoint ownLocation = session.getLocation();
            GeoPoint userLocation = user.getLocation();
            // online contacts close to our own position are listed as nearby
            if (ownLocation != null && userLocation != null && ownLocation.hasPosition && userLocation.hasPosition && ownLocation.distanceTo(userLocation) < 5.0D) {
                moveItem(item, nearbyList, sortNow);
                return;
            }

            moveItem(item, onlineList, sortNow);
        } else {
            moveItem(item, offlineList, sortNow);
        }
    }

    public final void onMessage(GroupAdmin group) {
    }

    public final void onChange(Contact user) {
    }

    public final void onNotice(String message) {
    }

    /**
     * The caller's item must be either unparented or inside a PresenceList, because the parent is
     * cast to that type.
     */
    private void moveItem(ContactItem2 item, PresenceList target, boolean sortNow) {
        PresenceList current;
        if ((current = (PresenceList) item.getParent()) != target) {
            if (current != null) {
                current.removeChild(item);
                current.validate();
            }

            target.addChild(item);
            if (sortNow) {
                target.sortByRank();
                validate();
            }
        }

        // the nearby section is shown only while it has entries
        if (nearbyList.getChildCount() > 0) {
            if (nearbyList.getParent() == null) {
                insertChild(nearbyTab, listOffset, -1);
                insertChild(nearbyList, listOffset + 1, -1);
            }

            if (sortNow) {
                validate();
            }
        } else if (nearbyList.getParent() != null) {
            // Focus moves to the online tab first, so it never stays on a widget that is about to
            // be removed.
            if (getFocusedChild() == nearbyTab || getFocusedChild() == nearbyList) {
                setFocus(onlineTab);
            }

            removeChild(nearbyTab);
            removeChild(nearbyList);
            if (sortNow) {
                validate();
            }
        }

    }

}
