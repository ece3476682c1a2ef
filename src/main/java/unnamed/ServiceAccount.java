/*
 * Describes one account on a bridged service. It resolves and caches its service lazily, labels
 * itself by nickname before display name, and pushes every status set to its listeners.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds the data of one service account.
 */
public class ServiceAccount {

    private BridgeService service;

    public long serviceId;
    public String displayName;

    public String nickname;

    public String loginId;

    public boolean autoConnect;

    public long localId;

    /**
     * Zero means offline. hasFlags looks only at the low 8 bits.
     */
    public int status = 0;

    public final String getLabel() {
        if (this.nickname != null) {
            return this.nickname;
        }
        return this.displayName;
    }

    public final boolean isOffline() {
        return this.status == 0;
    }

    public final boolean hasFlags() {
        // For example, status 0x100 is neither offline nor flagged, because its low byte is zero.
        return (0xff & this.status) != 0;
    }

    public final void setStatus(int status) {
        this.status = status;
        // Every listener is notified even when the status did not change. Each element must be a
        // BridgeStatusListener.
        for (int i = 0; i < this.getListeners().size(); i++) {
            ((BridgeStatusListener) this.getListeners().elementAt(i)).onConnectionEvent(this);
        }
    }

    public String toString() {
        return new StringBuffer().append(this.getService().title).append(" ").append(this.displayName).toString();
    }

    public final BridgeService getService() {
        // Looks the service up by serviceId on first use and keeps it once it is non-null. A null
        // result is looked up again on the next call.
        this.service = (this.service == null) ? BridgeDirectory.getInstance().getProtocol(this.serviceId) : this.service;
        return this.service;
    }

    public int hashCode() {
        // Folds each long id into an int by XOR-ing its halves, then combines the two with 31.
        // Only the ids are used, so accounts that equals accepts always hash alike.
        return (int) (this.localId ^ (this.localId >>> 32)) * 31 + (int) (this.serviceId ^ (this.serviceId >>> 32));
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ServiceAccount)) {
            return false;
        }

        ServiceAccount other = (ServiceAccount) obj;
        if (other.localId != this.localId) {
            return false;
        }
        if (other.serviceId != this.serviceId) {
            return false;
        }
        // Status and autoConnect also count towards equality, so a status change makes an account
        // unequal to an earlier copy while its hash stays the same.
        if (other.status != this.status) {
            return false;
        }
        if (other.autoConnect != this.autoConnect) {
            return false;
        }

        // compare remaining items as much as we can.
        if (other.getLabel() == null) {
            if (this.getLabel() != null) {
                return false;
            }
        } else if (!other.getLabel().equals(this.getLabel())) {
            return false;
        }

        if (other.nickname == null) {
            if (this.nickname != null) {
                return false;
            }
        } else if (!other.nickname.equals(this.nickname)) {
            return false;
        }

        return true;
    }

    private Vector listeners;

    /**
     * Created on first request, so setStatus works even if no listener was ever added.
     */
    public final Vector getListeners() {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        return this.listeners;
    }
}
