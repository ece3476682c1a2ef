/*
 * Hashtable that wraps each key and value in EqualityWeakRef on put. get and remove wrap plain
 * keys the same way and unwrap the value found. Lookups depend on EqualityWeakRef's equals and
 * hashCode matching a fresh wrapper against the stored one. Inherited methods that are not
 * overridden here, such as keys and elements, return the wrappers.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Stores keys and values wrapped; values are unwrapped again when they are
 * read or removed through this table.
 */
public final class WrappedHashtable extends Hashtable {

  public final synchronized Object put(Object key, Object value) {
    Object previous = super.put(new EqualityWeakRef(key), new EqualityWeakRef(value));
    // Unwraps the displaced value; null is returned unchanged when the key was new.
    if (previous instanceof EqualityWeakRef) {
      return ((EqualityWeakRef) previous).get();
    }
    return previous;
  }

  public final synchronized Object remove(Object key) {
    // An already-wrapped key is used as is, rather than being wrapped a second time.
    if (!(key instanceof EqualityWeakRef)) {
      key = new EqualityWeakRef(key);
    }
    Object value = super.remove(key);
    if (value != null) {
      if (value instanceof EqualityWeakRef) {
        return ((EqualityWeakRef) value).get();
      }
    }
    return value;
  }

  public final synchronized Object get(Object key) {
    if (!(key instanceof EqualityWeakRef)) {
      key = new EqualityWeakRef(key);
    }
    Object value = super.get(key);
    if (value != null) {
      if (value instanceof EqualityWeakRef) {
        return ((EqualityWeakRef) value).get();
      }
    }
    return value;
  }

}
