package unnamed;

import java.util.Vector;

/**
 * Something the user can chat with: a contact or a group. Listeners hear of every change.
 */
public abstract class Contactable {
    private Vector listeners;
    public GeoPoint location;
    public int refCount;
    public int pendingCount;
    /** Cleared by the chat view as it leaves the chat (Back, or another chat from its Chats menu). */
    public boolean active;

    public abstract long getId();

    /** 0 for a contact or group, 10 for a contact asking to be added, 1 while the answer to one is sent. */
    public abstract int getKind();

    /** Orders lists of contacts and groups: negative when this goes first. */
    public abstract int compareWith(Contactable other);

    /** The name shown for the chat: a contact's display name, a group's label. */
    public String getDisplayName() {
        return toString();
    }

    /** Whether the chat takes messages from the user: every contact and group of this client does. */
    public boolean acceptsInput() {
        return true;
    }

    public boolean isChatRoom() {
        return false;
    }

    /** Whether this is a group, whose rows and menus are a group chat's: only groups say so. */
    public boolean isOnline() {
        return false;
    }

    public final void setLocation(GeoPoint location) {
        this.location = location;
        notifyChanged();
    }

    /**
     * The number of received messages not yet read.
     */
    public final void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
        notifyChanged();
    }

    public final void addListener(ModelListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void removeListener(ModelListener listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
        }
    }

    public final void notifyChanged() {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((ModelListener) listeners.elementAt(i)).onModelChanged(this);
            }
        }
    }
}
