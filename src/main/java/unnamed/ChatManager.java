/*
 * Keeps a single shared registry of group chats, keyed by MemberKey, and a set of
 * ContactListListener objects. Requests that change groups or roles go to the inherited owner.
 * Listeners then hear of the change through onSelectionChanged codes, onItemRemoved or onUpdate.
 * removeGroup sends code 1, unsubscribes, detaches the group locally and then sends code 3.
 * createGroup sends code 2 before its request and adds nothing locally. Both tables are created in
 * the constructor, and each getter recreates its table if the field is null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ChatManager extends SessionPart {
    /**
     * Maps MemberKey to ContactGroup2, so findGroup casts each value it reads back.
     */
    private Hashtable groups;
    /**
     * Each listener is both key and value, so registering the same listener twice leaves one entry
     * and it is called once per event.
     */
    private Hashtable listeners;
    public ClientController ui;
    private static ChatManager instance;

    private ChatManager() {
        this.groups = new Hashtable();
        this.listeners = new Hashtable();
    }

    public final Hashtable getListeners() {
        if (this.listeners == null) {
            this.listeners = new Hashtable();
        }
        return this.listeners;

    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Returns null when no group is stored under the key; a null key makes Hashtable throw.
     */
    public final ContactGroup2 findGroup(final MemberKey key) {
        return (ContactGroup2) this.getGroups().get(key);
    }

    /**
     * Wraps the number in a new MemberKey, so the lookup finds a group only if MemberKey compares
     * equal and hashes the same by value.
     */
    public final ContactGroup2 findGroup(final double n) {
        return this.findGroup(new MemberKey(n));
    }

    public final Hashtable getGroups() {
        if (this.groups == null) {
            this.groups = new Hashtable();
        }
        return this.groups;
    }

    public final void addListener(final ContactListListener contactListListener) {
        this.getListeners().put(contactListListener, contactListListener);
    }

    public final void removeGroup(final ContactGroup2 group) {
        this.notifyListeners(1, null);
        // The group's level is cast to int, which drops any fractional part.
        this.owner.unsubscribeGroup((int) group.level);
        this.detachGroup(group);
        this.notifyListeners(3, null);
    }

    /**
     * Works only on local state: contacts leave ContactManager3 first, then the table entry under
     * group.getGroup() is dropped and the members are cleared. Each listener learns of the removal
     * last.
     */
    public final void detachGroup(final ContactGroup2 group) {
        ContactManager3.getInstance().removeGroupContacts(group);
        this.getGroups().remove(group.getGroup());
        group.clearMembers();
        final Enumeration keys = this.getListeners().keys();
        while (keys.hasMoreElements()) {
            ((ContactListListener) keys.nextElement()).onItemRemoved(group);
        }
    }

    /**
     * Empties every group's member list before the table itself is cleared. Listeners get onUpdate
     * rather than a per-group removal.
     */
    public final void refresh() {
        final Enumeration elements = this.getGroups().elements();
        while (elements.hasMoreElements()) {
            ((ContactGroup2) elements.nextElement()).clearMembers();
        }
        this.getGroups().clear();
        final Enumeration keys = this.getListeners().keys();
        while (keys.hasMoreElements()) {
            ((ContactListListener) keys.nextElement()).onUpdate();
        }
    }

    public final void joinGroup(final String name) {
        this.owner.subscribeGroup(name);
    }

    public final void joinGroup(final String name, final String password) {
        this.owner.subscribeGroupWithMessage(name, password);
    }

    public final void createGroup(final String name, final String password) {
        // Listeners hear code 2 before the request is sent.
        this.notifyListeners(2, null);

        this.owner.createGroup(name, password);
    }

    /**
     * Picks the role action to send, comparing the requested role with the value getCount returns
     * for the contact's group.
     */
    public final void updateMember(final int role, final ContactData contactData, final ContactGroup2 contactGroup) {
        int clearGroupRole = role;
        // Asking again for 4 when the current value is already 4 becomes 16, the owner action. Any
        // other repeat of the current value becomes 0, which clears the role. For example, current
        // 1 and role 1 gives clear, and current 0 with role 2 gives banned. A role outside 0, 1,
        // 2, 4, 8 and 16 sends nothing.
        if (contactGroup.getCount(contactData.getGroup()) == 4 && role == 4) {
            clearGroupRole = 16;
        } else if (contactGroup.getCount(contactData.getGroup()) == clearGroupRole) {
            clearGroupRole = 0;
        }
        switch (clearGroupRole) {
            case 0: {
                this.owner.clearGroupRole((int) contactData.uin, (int) contactGroup.level);
                break;
            }
            case 1: {
                this.owner.setGroupAdminRole((int) contactData.uin, (int) contactGroup.level);
                break;
            }
            case 2: {
                this.owner.setGroupBanned((int) contactData.uin, (int) contactGroup.level);
                break;
            }
            case 4: {
                this.owner.setGroupMemberRole((int) contactData.uin, (int) contactGroup.level);
                break;
            }
            case 8: {
                this.owner.setGroupKicked((int) contactData.uin, (int) contactGroup.level);
                break;
            }
            case 16: {
                this.owner.setGroupOwnerRole((int) contactData.uin, (int) contactGroup.level);
                break;
            }
        }
    }

    /**
     * text is ignored, and only code reaches the listeners.
     */
    private void notifyListeners(final int code, final String text) {
        Enumeration keys = this.getListeners().keys();
        while (keys.hasMoreElements()) {
            ((ContactListListener) keys.nextElement()).onSelectionChanged(code);
        }
    }

    /**
     * Matches by subtitle, which must not be null.
     */
    public final boolean hasGroup(final String subtitle) {
        // Looks at each group in turn and returns false when the table is empty.
        final Enumeration keys = this.getGroups().keys();
        while (keys.hasMoreElements()) {
            if (subtitle.equals(((ContactGroup2) this.getGroups().get(keys.nextElement())).getSubtitle())) {
                return true;
            }
        }

        return false;
    }
}
