/*
 * Holds one contact's id, name, status message, status group and presence. Each setter calls
 * notifyChanged. compareWith orders contacts so offline ones come after all others, then by the
 * cached upper-case name character by character. equals and hashCode combine the contact id with
 * the bridge that MessageStore finds for bridgeId, and both print a trace to standard output.
 */
package unnamed;

/**
 * ContactData is used for a user/contact.
 */
public class Contact extends Contactable {
    public long id;
    public String name;
    public String statusMessage;
    /**
     * This cache is refreshed only in setName. update changes name without touching it, so sorting
     * keeps the older value.
     */
    private String upperName;
    public StatusCode group;
    public int displayOrder;
    public int presence;
    public boolean changed;
    private long bridgeId;
    /**
     * Three states are used: -1 when not yet set, 0 for unsubscribed and 1 for subscribed.
     */
    private int subscribed;
    public long lastSeen;

    public Contact(long id) {
        // Fields start at their -1 or null defaults before the given id is stored.
        this.id = -1;
        this.bridgeId = -1;
        this.group = null;
        this.displayOrder = -1;
        this.subscribed = -1;
        this.id = id;
    }

    /**
     * This returns true for the online, invisible, away and busy groups, and false for offline,
     * any other group or null.
     */
    public final boolean isPrivileged() {
        return group == Statuses.ONLINE || group == Statuses.INVISIBLE || group == Statuses.AWAY
                || group == Statuses.BUSY;
    }

    public final boolean isSubscribed() {
        return this.subscribed == 1;
    }

    public final void setSubscribed(boolean value) {
        if (value) {
            // changed is set only on a transition into subscribed, from 0 or -1. Unsubscribing
            // leaves it untouched.
            if (!isSubscribed()) {
                changed = true;
            }
            subscribed = 1;
        } else {
            subscribed = 0;
        }
    }

    public boolean isChatRoom() {
        return false;
    }

    public final void setPresence(int presence) {
        this.presence = presence;
        notifyChanged();
    }

    public final int getPresence() {
        return this.presence;
    }

    public final long getId() {
        return id;
    }

    public final int getKind() {
        return presence;
    }

    public long getBridgeId() {
        return bridgeId;
    }

    public final boolean isTemporary() {
        return false;
    }

    public final void setGroup(StatusCode group) {
        this.group = group;
        notifyChanged();
    }

    public final StatusCode getGroup() {
        return this.group;
    }

    public final void setStatusMessage(String statusMessage) {
        // An empty message is stored as null, so no message always reads back as null.
        if (statusMessage != null && statusMessage.length() == 0) {
            statusMessage = null;
        }
        this.statusMessage = statusMessage;
        notifyChanged();
    }

    public final void setName(String name) {
        this.name = name;
        // The name passes through getDisplayName, so a null name caches the upper-cased
        // placeholder instead of failing.
        this.upperName = getDisplayName().toUpperCase();
        notifyChanged();
    }

    public final void update(String name, String statusMessage, StatusCode group) {
        // Null or empty arguments keep the current values, so update cannot clear a field.
        // notifyChanged runs even when nothing changed.
        if (name != null && name.length() > 0) {
            this.name = name;
        }
        if (statusMessage != null
                && statusMessage.length() > 0) {
            this.statusMessage = statusMessage;
        }
        if (group != null) {
            this.group = group;
        }
        notifyChanged();
    }

    public final boolean isDeleted() {
        return false;
    }

    public String getDisplayName() {
        if (name == null) {
            // With no name, the contact shows a placeholder built from its numeric id.
            return new StringBuffer().append("<Quillo ID: ").append(id)
                    .append(">").toString();
        }
        return name;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    public int hashCode() {
        int prime = 31;
        int result = 1;
        // The bridge name counts only when bridgeId is set and MessageStore finds it. Otherwise
        // the hash depends on id alone.
        if (bridgeId != -1 && MessageStore.getInstance().findBridge(bridgeId) != null) {
            result = prime * result
                    + MessageStore.getInstance().findBridge(bridgeId).getDescriptor().getName().hashCode();
        }
        // The 64-bit id is folded into 32 bits by XOR-ing its high and low halves.
        result = prime * result + (int) (id ^ id >>> 32);
        System.out.println(new StringBuffer().append(">>> contactable with id=").append(id).append(", has hashcode=")
                .append(result).toString());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Contact other = (Contact) obj;
        System.out.println(
                new StringBuffer().append(">>> contactable with id=").append(other.id)
                        .append(" is equal to contactable with id=").append(id).append("? ").toString());
        Contact2 c1 =
                MessageStore.getInstance().findBridge(bridgeId);

        Contact2 c2 =
                MessageStore.getInstance()
                        .findBridge(other.bridgeId);
        // Bridge descriptors are compared by reference, and only when both bridges are found.
        // Otherwise id alone decides.
        if (c1 != null && c2 != null) {
            if (c1.getDescriptor() != c2
                    .getDescriptor()) {
                System.out.println(">>> different bridges");
                return false;
            }
        }
        if (id != other.id) {
            System.out.println(">>> different contact IDs");
            return false;
        }
        System.out.println(">>> TRUE !!!");
        return true;
    }

    public int compareWith(Contactable other) {
        if (other == null) {
            return 1;
        }
        // A null or KeyedEntries argument returns 1, so this contact sorts after them.
        if ((other instanceof KeyedEntries)) {
            return 1;
        }
        Contact otherContact = (Contact) other;
        // This applies only when exactly one side is offline; that side sorts last. If other is
        // offline, -1 puts this contact first.
        if ((otherContact.group != group)
                && ((otherContact.group == Statuses.OFFLINE)
                || (group == Statuses.OFFLINE))) {
            if (otherContact.group == Statuses.OFFLINE) {
                return -1;
            }
            return 1;
        }
        String localName = upperName;
        String otherName = otherContact.upperName;
        // A missing cached name sorts before any present name.
        if ((localName == null) && (otherName == null)) {
            return 0;
        }
        if (localName == null) {
            return -1;
        }
        if (otherName == null) {
            return 1;
        }
        int localLength = localName.length();
        int otherLength = otherName.length();
        int lengthDifference = localLength - otherLength;
        int lengthToUse = localLength <= otherLength ? localLength :
                otherLength;
        // Example: "ANN" against "ANNA" finds no differing character in three, so it returns 3 - 4
        // = -1. "BOB" against "ANNA" returns 'B' - 'A' = 1.
        for (int i = 0; i < lengthToUse; i++) {
            char l = localName.charAt(i);
            char o = otherName.charAt(i);
            int difference = l - o;
            if (difference != 0) {
                return difference;
            }
        }
        return lengthDifference;
    }

    public String toString() {
        return new StringBuffer().append(" ContactData ").append(name).append("  ").append(id)
                .append(" ").append(super.toString()).toString();
    }
}
