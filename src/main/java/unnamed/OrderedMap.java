/*
 * Hashtable paired with a Vector of its keys so keys() enumerates in first-insertion order; every
 * method synchronizes on the instance so both structures stay in step.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class OrderedMap {
    public final Vector order;
    public final Hashtable map;

    private OrderedMap(final byte unused) {
        this.order = new Vector();
        this.map = new Hashtable();
    }

    /**
     * Re-putting an existing key overwrites the value but keeps the key's original position,
     * replacing the stored key with the equal one passed in; returns the previous value or null.
     */
    public final synchronized Object put(final Object key, final Object value) {
        if (this.map.containsKey(key)) {
            for (int i = 0; i < this.order.size(); ++i) {
                if (this.order.elementAt(i).equals(key)) {
                    this.order.setElementAt(key, i);
                    break;
                }
            }
        } else {
            this.order.addElement(key);
        }
        return this.map.put(key, value);
    }

    /**
     * Removing an absent key leaves both structures unchanged and returns null.
     */
    public final synchronized Object remove(final Object key) {
        this.order.removeElement(key);
        return this.map.remove(key);
    }

    public final synchronized Enumeration keys() {
        return this.order.elements();
    }

    OrderedMap() {
        this((byte) 0);
    }
}
