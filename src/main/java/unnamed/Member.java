/*
 * Base for contacts and groups: it holds the ids, a location and the history, unread, icon and
 * relation values. Each setter records the changed field as a bit in a mask: 1 location, 2
 * history, 4 unread, 8 icon, 16 relations. mergeFrom copies only the fields flagged in the source
 * and reports whether this object has any pending change. It then clears this object's mask.
 */
package unnamed;

public abstract class Member {
    public GeoPoint location = null;
    public final long id;
    public final long bridgeId;
    public boolean historyEnabled = false;
    /**
     * -1 marks an unknown count, which getUnreadCount reports as 0.
     */
    private int unreadCount = -1;
    public int iconId = -1;
    /**
     * -1 marks an unknown count, which incrementRelations treats as 0.
     */
    public int relationCount = -1;
    /**
     * Bits are set by the setters and cleared only by mergeFrom.
     */
    private int changeFlags = 0x0;

    public Member(long id, long bridgeId) {
        this.id = id;
        this.bridgeId = bridgeId;
    }

    private boolean hasFlag(int flag) {
        if ((this.changeFlags & flag) == flag) {
            return true;
        }
        return false;
 }
    /**
     * The source's own flags are not cleared, so merging it again copies the same fields. Suppose
     * the source has flags 4 and 16 and an unread count of 3. If this object already has 3 unread,
     * the same relation count and no pending bits, false is returned; otherwise true.
     */
    public boolean mergeFrom(Member loader) {
        if (loader == null || this == loader) {
         return false;
     } else {
         if (loader.hasFlag(8)) {
             setIconId(loader.iconId);
         }
         if (loader.hasFlag(4)) {
             setUnreadCount(loader.unreadCount);
         }
         if (loader.hasFlag(2)) {
             setHistoryEnabled(loader.historyEnabled);
         }
         if (loader.hasFlag(1)) {
             setLocation(loader.location);
         }
         if (loader.hasFlag(16)) {
             setRelationCount(loader.relationCount);
         }

         boolean result;
         // The result also reflects bits set on this object before the merge.
         if ((result = false) || this.changeFlags != 0) {
             result = true;
         }

         this.changeFlags = 0;
         return result;
     }
 }
    public final long getId() {
        return id;
    }
    public abstract boolean isOwner();
    public final long getBridgeId() {
        return bridgeId;
    }
    public final Bridge getBridge() {
        // Bridge id -1 means no bridge; any other id is resolved through the shared session
        // controller.
        return bridgeId != -1L ? SharedSessionController.getInstance().lookup(bridgeId) : null;
    }
    public boolean hasBridge() {
        return bridgeId != -1L;
    }
    public abstract boolean isReadOnly();
    public abstract String getName();
    public abstract String getDisplayName();
    public final void setUnreadCount(int count) {
        if (this.unreadCount != count) {
             this.unreadCount = count;
             this.changeFlags |= 4;
        }
    }
    public final int getUnreadCount() {
        // Negative counts, such as the initial -1, read as 0.
        return unreadCount > 0 ? unreadCount : 0;
    }
    public abstract NamedIdentifier getPresence();
    public final int incrementRelations() {
        // Starting from -1, the first call yields 1.
        if (this.relationCount < 0) {
            this.relationCount = 0;
        }
        this.relationCount++;
        this.changeFlags |= 16;
        return this.relationCount;
    }
    public final int decrementRelations() {
        // At 0 or below nothing changes and no flag is set.
        if (this.relationCount > 0) {
            this.relationCount--;
            this.changeFlags |= 16;
        }
        return this.relationCount;
    }
    public final void setLocation(final GeoPoint location) {
        this.location = location;
        // The flag is set even when the same location is given again, unlike the other setters.
        this.changeFlags |= 1;
    }
    public final GeoPoint getLocation() {
        return this.location;
    }
    public abstract int getType();
    public final void setRelationCount(int relCount) {
        if (this.relationCount != relCount) {
            this.relationCount = relCount;
            this.changeFlags |= 16;
        }
    }
    public final void setHistoryEnabled(boolean enabled) {
        if (this.historyEnabled != enabled) {
            this.historyEnabled = enabled;
            this.changeFlags |= 2;
        }
    }
    public abstract int compareWith(Member other);
    public final void setIconId(final int iconId) {
        if (this.iconId != iconId) {
            this.iconId = iconId;
            this.changeFlags |= 8;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" [relations:");
        sb.append(relationCount);
        sb.append(", unread messages:");
        sb.append(unreadCount);
        sb.append(", history enabled:");
        sb.append(historyEnabled);
        sb.append(", icon ID:");
        sb.append(iconId);
        sb.append(", mLocation [");
        sb.append(location);
        sb.append("]]");

        return sb.toString();
    }
}
