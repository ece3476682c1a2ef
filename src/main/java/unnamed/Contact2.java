/*
 * Holds a contact's number, names, status message and presence, and calls each registered
 * BridgeListener with the contact whenever one of the three setters stores a value. The display
 * name falls back to fallbackName while no display name is set. The network descriptor is computed
 * from the contact on first request and then reused. Equality compares number, last-seen time,
 * presence, hidden flag and both name forms, while the hash uses the number alone, so equal
 * contacts always share a hash.
 */
package unnamed;

import java.util.Vector;

/**
 * Contact entry with its names and presence; registered listeners are
 * notified when these change.
 */
public class Contact2 implements Statuses {
    public long contactNumber;
    public String address;
    public String fallbackName;
    public StatusCode presence = OFFLINE;
    private Vector listeners;
    private NetworkType cachedDescriptor;
    public String displayName;
    public String statusMessage;
    public String avatarUrl;
    public long lastSeenTime;
    public boolean hidden;

    /**
     * Returns displayName when set, otherwise fallbackName, which may itself be null.
     */
    public final String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        return fallbackName;
    }

    /**
     * Null or empty text is ignored and triggers no notification.
     */
    public final void setStatusMessage(String s) {
        if (s != null && s.length() > 0) {
            statusMessage = s;
            notifyListeners();
        }
    }

    public final boolean isOffline() {
        return presence == OFFLINE;
    }

    public final boolean isOnline() {
        return presence != OFFLINE;
    }

    /**
     * Unlike the name setters, any value including null is stored, and listeners are notified even
     * when the presence did not change.
     */
    public final void setPresence(StatusCode presence) {
        this.presence = presence;
        notifyListeners();
    }

    public String toString() {
        return getDescriptor().getName() + " " + fallbackName;
    }

    /**
     * Computed once; later changes to the contact's fields do not refresh the cached descriptor.
     */
    public final NetworkType getDescriptor() {
        if (cachedDescriptor == null) {
            cachedDescriptor = NetworkType.fromContact(this);
        }
        return cachedDescriptor;
    }

    public final void setDisplayName(String name) {
        if (name != null && name.length() > 0) {
            displayName = name;
            notifyListeners();
        }
    }

    public boolean equals(Object object) {
        if (object instanceof Contact2) {
            Contact2 contact = (Contact2)object;
            if (contact.lastSeenTime != lastSeenTime) {
                return false;
            }
            if (contact.contactNumber != contactNumber) {
                return false;
            }
            if (contact.presence != presence) {
                return false;
            }
            if (contact.hidden != hidden) {
                return false;
            }
            // The resolved names are compared first: with both displayName fields null, fallback
            // names "a" and "b" make the contacts unequal.
            if (contact.getDisplayName() == null) {
                if (getDisplayName() != null) {
                    return false;
                }
            } else if (!contact.getDisplayName().equals(getDisplayName())) {
                return false;
            }
            if (contact.displayName == null) {
                if (displayName != null) {
                    return false;
                }
            } else if (!contact.displayName.equals(displayName)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created on first access, so a contact that is never listened to allocates no vector.
     */
    public final Vector getListeners() {
        if (listeners == null) {
            listeners = new Vector();
        }
        return listeners;
    }

    public final void notifyListeners() {
        // Size is re-read on each pass, so a listener added during notification is called in the
        // same pass. Every listener must be a BridgeListener.
        for (int x = 0; x < getListeners().size(); x++) {
            ((BridgeListener)getListeners().elementAt(x)).onBridge(this);
        }
    }

    /**
     * Folds the 64-bit number into 32 bits by XORing the high half into the low half, e.g.
     * 0x1_00000002 gives 1 ^ 2 = 3.
     */
    public int hashCode() {
        return (int)(contactNumber ^ (contactNumber >>> 32));
    }
}
