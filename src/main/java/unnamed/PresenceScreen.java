/*
 * Shows a roster or a group's members in sections headed by checkbox items. For a group, a header
 * with the group's own row comes first, then nearby, online and offline lists. The screen listens
 * to ObjectStore and GroupManager: a member event removes the user's old row, builds a new one and
 * moves it to the section its presence and position call for. The nearby section is inserted or
 * removed as it gains or loses rows. createTabs must run before any event arrives, since the lists
 * do not exist until then, and dispose ends the listening.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class PresenceScreen extends ContainerBase implements CommandListener2, ItemHandler, GroupListener {
    private SessionManager session = SessionManager.getInstance();
    private GroupManager chatManager = GroupManager.getInstance();
    private ObjectStore listenerRegistry = ObjectStore.getInstance();

    private AppController controller;

    /**
     * The group whose members are listed, or null for a screen without a group. Events for any
     * other group change no rows, by reference comparison.
     */
    public KeyedEntries contact;

    private CommandSet commandSet;

    private CheckBoxItem groupTab;
    private CheckBoxItem onlineTab;
    private CheckBoxItem offlineTab;
    private CheckBoxItem nearbyTab;

    private PresenceList onlineList;
    private PresenceList offlineList;
    private PresenceList nearbyList;

    /**
     * Index where the nearby header is inserted: 0 without a group, or 2 with the group header and
     * row ahead of it. Nearby therefore always sits just before the online header.
     */
    private int listOffset;

    public PresenceScreen(AppController controller) {
        // The chained constructor already sets commandSet and the margin; the repeats here leave
        // the same values.
        this(controller, (KeyedEntries) null);
        commandSet = controller.commands;
        setColor(7,-1);
    }

    /**
     * Builds no children; createTabs has to be called next.
     */
    public PresenceScreen(AppController controller, KeyedEntries contact) {
        listOffset = 0;
        setNavigator(new ItemListLayout());
        setGap(1,1);
        setColor(7,-1);
        this.controller = controller;
        commandSet = controller.commands;
        this.contact = contact;
    }

    /**
     * The nearby header is built here but appended only by moveItem, once a row lands in
     * nearbyList.
     */
    public final void createTabs() {
        onlineList = new PresenceList();
        offlineList = new PresenceList();
        nearbyList = new PresenceList();
        onlineList.requestLayout();
        offlineList.requestLayout();
        nearbyList.requestLayout();
        if (contact != null) {
            // The group header holds a row for the group itself; only in this case does the screen
            // add itself as action listener.
            groupTab = new CheckBoxItem(UiStrings.encodedName("groupChat"), CheckBoxItem.focusedColors);
            groupTab.host = this;
            ContactItem2 item = new ContactItem2(contact, controller);
            addActionListener(this);
            groupTab.addChild2(item);
            appendChild(groupTab);
            appendChild(item);
            listOffset = 2;
        }
        nearbyTab = new CheckBoxItem("Nearby", CheckBoxItem.focusedColors);
        nearbyTab.host = this;
        nearbyTab.addChild2(nearbyList);
        onlineTab = new CheckBoxItem(UiStrings.encodedName("statusOnline"), CheckBoxItem.focusedColors);
        onlineTab.host = this;
        onlineTab.addChild2(onlineList);
        appendChild(onlineTab);
        appendChild(onlineList);
        offlineTab = new CheckBoxItem(UiStrings.encodedName("statusOffline"), CheckBoxItem.focusedColors);
        offlineTab.host = this;
        offlineTab.addChild2(offlineList);
        appendChild(offlineTab);
        appendChild(offlineList);
        // Listeners are added only after every list exists, since their callbacks write to the
        // lists.
        listenerRegistry.addListener(this);
        chatManager.addListener(this);
        validate();
        if (contact != null) {
            // The members whose details came before the group (marked set) are listed now; the
            // others are as their details come.
            Vector members = new Vector();
            for (Enumeration e = contact.entries.elements(); e.hasMoreElements();) {
                Entry entry = (Entry) e.nextElement();
                Contact member = entry.set ? listenerRegistry.getById(entry.key) : null;
                if (member != null) {
                    members.addElement(member);
                }
            }
            Contact[] known = new Contact[members.size()];
            members.copyInto(known);
            onEvents(known, contact);
        }
    }

    /**
     * Leaving applies only with a group. Group chat opens the chat for contact as it stands, which
     * is null on a screen without a group.
     */
    public final void onCommand(CommandEvent event) {
        Command command;
        if ((command = event.command) == commandSet.leaveGroupCommand && contact != null) {
            GroupManager.getInstance().removeGroup(contact);
        } else if (command == commandSet.groupChatCommand) {
            controller.openChat(contact);
        }
    }

    public final void dispose() {
        // Cleared first, so group events arriving while the rows are emptied no longer match this
        // screen.
        contact = null;
        onClose();
        ObjectStore.removeListener(this);
        GroupManager.removeListener(this);
    }

    public final void onReset() {
        repaint();
    }

    public final void onRefresh() {
        // Only a group screen disposes itself on refresh; a roster screen keeps its rows.
        if (contact != null) {
            dispose();
        }
    }

    public final void onGroupRemoved(KeyedEntries group) {
        if (contact == group) {
            dispose();
        }
    }

    public final void onStatus(String message) {
    }

    /**
     * Drops the user's row from all three lists, matching by equals, and repaints even for other
     * groups.
     */
    public final void onEvent(Contact user, KeyedEntries group) {
        if (contact == group) {
            onlineList.removeItem(user);
            offlineList.removeItem(user);
            nearbyList.removeItem(user);
        }

        repaint();
    }

    /**
     * Empties all three lists, clearing each row's room link, and leaves the headers in place.
     */
    public final void onClose() {
        onlineList.removeAll();
        onlineList.validate();
        offlineList.removeAll();
        offlineList.validate();
        nearbyList.removeAll();
        nearbyList.validate();
        validate();
    }

    /** Members who join the group are listed as the contacts of a roster are. */
    public final void onMembersChanged(Contact[] users, KeyedEntries group) {
        onEvents(users, group);
    }

    /**
     * Rows are placed without sorting and each list is sorted once at the end, so 20 arriving
     * users cost three sorts rather than twenty.
     */
    public final void onEvents(Contact[] users, KeyedEntries group) {
        if (contact == group) {
            for (int i = 0; i < users.length; ++i) {
                // A user listed already gives up the old row (a contact who left a group comes back
                // as another object).
                onEvent(users[i], group);
                ContactItem2 item = ContactItem2.create(users[i], controller);
                placeItem(item, false);
                // The room link is set after placement; removeAll and removeItem set it back to
                // null.
                item.setRoom(this);
            }

            onlineList.sortByRank();
            offlineList.sortByRank();
            nearbyList.sortByRank();
            validate();
            repaint();
        }
    }

    /**
     * A row goes to nearby when the user is privileged, not banned in this group, and both
     * positions have coordinates less than 5.0 apart by distanceTo. It goes to online when
     * privileged and not banned otherwise, and to offline in every other case. Without a group
     * nobody counts as banned. At distance 3.2 the row is nearby; at exactly 5.0 it is online.
     */
    public final void placeItem(ContactItem2 item, boolean sortNow) {
        Contact user = item.getUser();
        boolean isBanned = false;
        if (contact != null) {
            isBanned = contact.getValue(user.id) == MemberRank.BAN;
        }

        if (user.isPrivileged() && !isBanned) {
            GeoPoint ownLocation = session.getOwnLocation();
            GeoPoint userLocation = user.location;
            // online contacts close to our own position are listed as nearby
            if (ownLocation != null && userLocation != null && ownLocation.hasCoordinates && userLocation.hasCoordinates && ownLocation.distanceTo(userLocation) < 5.0D) {
                moveItem(item, nearbyList, sortNow);
                return;
            }

            moveItem(item, onlineList, sortNow);
        } else {
            moveItem(item, offlineList, sortNow);
        }
    }

    public final void onGroupAdded(KeyedEntries group) {
    }

    public final void onChange(Contact user) {
    }

    public final void onFilterChanged(String message) {
    }

    /**
     * Moves the row only when its parent list differs; the parent is cast, so it must be a
     * PresenceList or null. Without sortNow neither the sort nor validate runs, leaving both to
     * the caller, as onEvents does.
     */
    private void moveItem(ContactItem2 item, PresenceList target, boolean sortNow) {
        PresenceList current;
        if ((current = (PresenceList) item.getParent()) != target) {
            if (current != null) {
                current.removeChild(item);
                current.validate();
            }

            target.appendChild(item);
            if (sortNow) {
                target.sortByRank();
                validate();
            }
        }

        // the nearby section is shown only while it has entries
        if (nearbyList.getChildCount() > 0) {
            if (nearbyList.getParent() == null) {
                addChild(nearbyTab, listOffset, -1);
                addChild(nearbyList, listOffset + 1, -1);
            }

            if (sortNow) {
                validate();
            }
        } else if (nearbyList.getParent() != null) {
            // Focus moves to the online header before the nearby rows are removed, so it does not
            // stay on a removed child.
            if (getFocusChild() == nearbyTab || getFocusChild() == nearbyList) {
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
