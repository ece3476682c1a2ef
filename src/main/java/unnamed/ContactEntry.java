/*
 * Holds one contact's identity and display data and tells registered ContactListener objects
 * whenever a setter changes it. The protocol object is resolved lazily from protocolId and cached.
 * Equality compares most fields, while hashCode uses only id, so equal entries always share a
 * hash.
 */
package unnamed;

import java.util.Vector;

public class ContactEntry implements DeviceType {
public long id;
public String name;
public String comment;
public long protocolId;
private ImNetwork protocol;
private Vector listeners;
public String nickname;
public boolean selected;
public ErrorCode state;
public String statusMessage;

public ContactEntry() {
    this.state = DeviceType.DEFAULT;
}

/**
 * The nickname wins whenever it is set. Example: name "jo", nickname "Jo R" gives "Jo R".
 */
public final String getDisplayName() {
    return this.nickname != null ? this.nickname : this.name;
}

public final void setStatusMessage(String statusMessage) {
    // Null or empty text is ignored and sends no notification, so this setter cannot clear the
    // status.
    if (statusMessage != null && statusMessage.length() > 0) {
        this.statusMessage = statusMessage;
        this.notifyListeners();
    }
}

public final boolean isIdle() {
    return this.state == DeviceType.DEFAULT;
}

public final boolean isBusy() {
    return this.state != DeviceType.DEFAULT;
}

public final void setState(ErrorCode state) {
    this.state = state;
    this.notifyListeners();
}

public String toString() {
    return new StringBuffer().append(this.getProtocol().getDisplayName()).append(" ").append(this.name).toString();
}

public final ImNetwork getProtocol() {
    if (this.protocol == null) {
        // Resolved once. A later change to the public protocolId does not update the cached
        // object.
        this.protocol = ImNetwork.fromCode(this.protocolId);
    }

    return this.protocol;
}

public final void setName(String name) {
    this.name = name;
    this.notifyListeners();
}

public final void setNickname(String nickname) {
    // Null or empty nicknames are ignored, so this setter cannot clear a nickname.
    if (nickname != null && nickname.length() > 0) {
        this.nickname = nickname;
        this.notifyListeners();
    }
}

public int hashCode() {
    // Folds the 64-bit id into 32 bits by XORing its high half into its low half.
    return (int) (this.id ^ (this.id >>> 32));
}

public boolean equals(Object other) {
    ContactEntry entry;
    if (other instanceof ContactEntry) {
        if ((entry = (ContactEntry)other).id != this.id) {
            return false;
        }

        if (entry.protocolId != this.protocolId) {
            return false;
        }

        // State is compared by reference.
        if (entry.state != this.state) {
            return false;
        }

        if (entry.selected != this.selected) {
            return false;
        }

        if (entry.getDisplayName() == null) {
            if (this.getDisplayName() != null) {
                return false;
            }
        } else if (!entry.getDisplayName().equals(this.getDisplayName())) {
            return false;
        }

        if (entry.nickname == null) {
            if (this.nickname != null) {
                return false;
            }
        } else if (!entry.nickname.equals(this.nickname)) {
            return false;
        }

        return true;
    } else {
        return false;
    }
}

public final Vector getListeners() {
    if (this.listeners == null) {
        this.listeners = new Vector();
    }

    return this.listeners;
}

public final void notifyListeners() {
    // The size is re-read on every pass, so a listener added during notification is also called.
    for(int i = 0; i < this.getListeners().size(); ++i) {
        ((ContactListener)this.getListeners().elementAt(i)).onContactChanged(this);
    }

}
}
