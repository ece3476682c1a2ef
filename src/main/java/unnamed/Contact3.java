/*
 * Holds one contact's identity, names, status and presence data, and tells registered
 * ContactListener objects whenever a setter changes what is shown. The listener Vector and the
 * NetworkType are both created lazily on first use and then kept. Equality and hashing rely on
 * userId and lastSeen, plus further fields in equals.
 */
package unnamed;

import java.util.Vector;

public class Contact3 implements StatusConstants {
    public long userId;
    public String username;
    public String nickname;
    public String statusMessage;
    public String alias;
    public boolean hidden;
    public long lastSeen;
    /**
     * Starts as the shared OFFLINE instance, and isOffline/isOnline compare against it by
     * reference, so a different object that merely looks offline counts as online.
     */
    public ChatItem status = StatusConstants.OFFLINE;
    private NetworkType formatter;
    private Vector listeners;
    public String note;

    /**
     * Prefers the nickname and falls back to the username, so the result is null only when both
     * are null.
     */
    public final String getDisplayName() {
        if (this.nickname != null) {
            return this.nickname;
        } else {
            return this.username;
        }
    }

    /**
     * Null or empty text is ignored without notifying, so a status message cannot be cleared
     * through this method.
     */
    public final void setStatusMessage(final String statusMessage) {
        if ((statusMessage != null && statusMessage.length() > 0)) {
            this.statusMessage = statusMessage;
            notifyListeners();
        }
    }

    public final boolean isOffline() {
        if (this.status == StatusConstants.OFFLINE) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isOnline() {
        if (this.status != StatusConstants.OFFLINE) {
            return true;
        } else {
            return false;
        }
    }

    public final void setStatus(final ChatItem status) {
        this.status = status;
        notifyListeners();
    }

    public String toString() {
        return this.getFormatter().getName() + " " + this.username;
    }

    /**
     * Derived from this contact on the first call and cached, so later username changes do not
     * produce a different formatter.
     */
    public final NetworkType getFormatter() {
        if (formatter == null) {
            formatter = NetworkType.fromContact(this);
        }
        return formatter;
    }

    public final void setUsername(final String username) {
        this.username = username;
        notifyListeners();
    }

    /**
     * As with the status message, null or empty input is dropped, so an existing nickname can't be
     * removed here.
     */
    public final void setNickname(final String nickname) {
        if ((nickname != null && nickname.length() > 0)) {
            this.nickname = nickname;
            notifyListeners();
        }
    }

    /**
     * Folds each 64-bit field to 32 bits by XOR-ing its high and low halves. Both fields are
     * compared in equals, so equal contacts get equal hashes.
     */
    public int hashCode() {
        return 31 * (int) (this.userId ^ (this.userId >>> 32)) + (int) (this.lastSeen ^ (this.lastSeen >>> 32));
    }

    /**
     * Status is compared by reference. The display name check also covers the username whenever
     * the nickname is null.
     */
    public boolean equals(final Object contact) {
        Contact3 formattedContact;
        if (contact instanceof Contact3) {
            formattedContact = (Contact3) contact;
            if (formattedContact.lastSeen != this.lastSeen) {
                return false;
            }
            if (formattedContact.userId != this.userId) {
                return false;
            }
            if (formattedContact.status != this.status) {
                return false;
            }
            if (formattedContact.hidden != this.hidden) {
                return false;
            }
            if (formattedContact.getDisplayName() == null) {
                if (this.getDisplayName() != null) {
                    return false;
                }
            } else if (!formattedContact.getDisplayName().equals(this.getDisplayName())) {
                return false;
            }
            if (formattedContact.nickname == null) {
                if (this.nickname != null) {
                    return false;
                }
            } else if (!formattedContact.nickname.equals(this.nickname)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public final Vector getListeners() {
        if (listeners == null) {
            listeners = new Vector();
        }
        return listeners;
    }

    /**
     * The size is read again on every pass, so a listener added during notification is also
     * called.
     */
    public final void notifyListeners() {
        for (int i = 0; i < getListeners().size(); i++) {
            ((ContactListener) getListeners().elementAt(i)).contactChanged(this);
        }
    }
}
