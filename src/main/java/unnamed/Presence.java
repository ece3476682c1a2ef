/*
 * Named presence states with numeric ids (offline 0, online 1, away 2, invisible 3, busy 5,
 * connecting 0x11). It also offers a lookup by id over a shared vector.
 */
package unnamed;

import java.util.Vector;

public final class Presence {
    private static final Vector all = new Vector();

    public final static NamedIdentifier OFFLINE = new NamedIdentifier(0x0, "offline");
    public final static NamedIdentifier ONLINE = new NamedIdentifier(0x1, "online");
    public final static NamedIdentifier AWAY = new NamedIdentifier(0x2, "away");
    public final static NamedIdentifier INVISIBLE = new NamedIdentifier(0x3, "invisible");
    public final static NamedIdentifier BUSY = new NamedIdentifier(0x5, "busy");
    public final static NamedIdentifier CONNECTING = new NamedIdentifier(0x11, "connecting");

    /**
     * A linear search that returns the first entry with this id, or null when none matches.
     */
    public static NamedIdentifier fromCode(int id) {
        for (int i = 0; i < all.size(); i++) {
            NamedIdentifier presence;
        if ((presence = (NamedIdentifier)(all.elementAt(i))).id == id) {
            return presence;
         }
     }

        return null;
    }

    private Presence() {
    }

    /**
     * Returns the vector itself, so a caller's changes affect what fromCode finds.
     */
    static Vector getAll() {
        return all;
    }
}
