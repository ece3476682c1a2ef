/*
 * Feeds connection and item callbacks into a ContactController. Each callback updates the owner
 * through ContactController's static helpers, then notifies the listeners stored as keys of the
 * owner's state or result listener table. onError, onStop and onReady all clear the contact and
 * set the state to OFFLINE. onStop and onReady also stop location, onReady also applies network
 * state, and each of the three calls a different listener method.
 */
package unnamed;

import java.util.Enumeration;

public final class EventRelay
implements ItemCallback, ConnectionListener2 {
    /**
     * Last location passed to notifyAvatar; it starts null, so the first non-null location is
     * always forwarded.
     */
    public GeoPoint currentItem;
    public final ContactController owner;

    public EventRelay(ContactController contactController) {
        this.owner = contactController;
    }

    public final void onResult(Member member) {
        NamedIdentifier namedIdentifier = member.getPresence();
        if (Presence.OFFLINE.equals(namedIdentifier)) {
            Presence.INVISIBLE.equals(ContactController.getRequestState(this.owner));
        }
        GeoPoint geoPosition = member.location;
        // Reference comparison: a new but equal GeoPoint object is forwarded again, while the
        // same object seen twice is skipped.
        if (geoPosition != this.currentItem) {
            this.currentItem = geoPosition;
            ContactController.notifyAvatar(this.owner, geoPosition);
        }
    }

    public final void onError(String string) {
        ContactController.clearContactStatic(this.owner);
        ContactController.setStateRaw(this.owner, Presence.OFFLINE);
        Enumeration enumeration = ContactController.getStateListeners(this.owner).keys();
        while (enumeration.hasMoreElements()) {
            ((ConnectionListener3)enumeration.nextElement()).onError(string);
        }
    }

    /**
     * The state is stored before the loop, so every onSessionReady listener runs after the change.
     */
    public final void onItem(NamedIdentifier namedIdentifier) {
        ContactController.stopIdle(this.owner);
        ContactController.setStateRaw(this.owner, namedIdentifier);
        Enumeration enumeration = ContactController.getStateListeners(this.owner).keys();
        while (enumeration.hasMoreElements()) {
            ((ConnectionListener3)enumeration.nextElement()).onSessionReady();
        }
    }

    /**
     * Passes the three strings unchanged to every result listener; no controller state is touched.
     */
    public final void onUpdate(String key, String validUntil, String status) {
        Enumeration enumeration = ContactController.getResultListeners(this.owner).keys();
        while (enumeration.hasMoreElements()) {
            ((ResultObserver)enumeration.nextElement()).acceptStrings(key, validUntil, status);
        }
    }

    public final void onStop() {
        ContactController.clearContactStatic(this.owner);
        ContactController.stopLocation(this.owner);
        ContactController.setStateRaw(this.owner, Presence.OFFLINE);
        Enumeration enumeration = ContactController.getStateListeners(this.owner).keys();
        while (enumeration.hasMoreElements()) {
            ((ConnectionListener3)enumeration.nextElement()).onSessionClosed();
        }
    }

    public final void onReady() {
        ContactController.clearContactStatic(this.owner);
        ContactController.stopLocation(this.owner);
        ContactController.applyNetworkState(this.owner, 8, 0);
        ContactController.setStateRaw(this.owner, Presence.OFFLINE);
        Enumeration enumeration = ContactController.getStateListeners(this.owner).keys();
        while (enumeration.hasMoreElements()) {
            ((ConnectionListener3)enumeration.nextElement()).onRefresh();
        }
    }

    /**
     * Only a false status clears the contact reference; true is ignored.
     */
    public final void onStatus(boolean bl) {
        if (!bl) {
            ContactController.clearContactRef(this.owner);
        }
    }
}
