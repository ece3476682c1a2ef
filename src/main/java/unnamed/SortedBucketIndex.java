/*
 * Groups cache entries into per-key buckets, each holding a list ordered by priority. Buckets are
 * created on demand by addEntry or getBucket, and every creation notifies the registered
 * IndexListeners. clear empties every bucket, notifies removal, and discards the table. Listeners
 * are read from the keys of their Hashtable, so they must be registered as keys.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SortedBucketIndex {
  private Hashtable listeners;

  private Hashtable buckets;

  /**
   * Returns false only for a null entry or key; otherwise the entry is always added.
   */
  public final boolean addEntry(CacheEntry entry, CacheKey key) {
    if (entry == null) {
      return false;
    }

    if (key == null) {
      return false;
    }

    EntryBucket bucket2;

    if ((bucket2 = (EntryBucket) getBuckets().get(key)) == null) {
      bucket2 = createBucket(key);
      notifyAdded(key);
    }

    EntryBucket bucket = bucket2;
    CacheEntry entry2 = entry;
    int pos;

    // Keep entries ordered by ascending priority; equal priorities keep insertion order
    if ((pos = bucket.entries.size()) != 0) {
      // The scan runs from the end to the last entry whose priority is at most the new one. Adding
      // priority 3 to [1,3,3,5] stops at the second 3 and inserts after it, giving [1,3,3,3new,5].
      for (int p = pos - 1; p >= 0; p--) {
        if (((CacheEntry) bucket.entries.elementAt(p))
            .priority <= entry2.priority) {
          bucket.entries.insertElementAt(entry2, p + 1);
          return true;
        }
      }

      // Every existing entry has a higher priority, so the new one goes first.
      bucket.entries.insertElementAt(entry2, 0);
      return true;
    } else {
      bucket.entries.addElement(entry2);
      return true;
    }
  }

  /**
   * Never returns null; an unknown key gets a new empty bucket and fires onBucketAdded.
   */
  public final EntryBucket getBucket(CacheKey key) {
    EntryBucket bucket;

    if ((bucket = (EntryBucket) getBuckets().get(key)) == null) {
      bucket = createBucket(key);
      notifyAdded(key);
    }

    return bucket;
  }

  public final void clear() {
    Enumeration bucket = getBuckets().elements();

    while (bucket.hasMoreElements()) {
      Object item;

      if ((item = bucket.nextElement()) instanceof EntryBucket) {
        ((EntryBucket) item).entries.removeAllElements();
        notifyRemoved(((EntryBucket) item).key);
      }
    }

    // Dropping the table lets getBuckets lazily build an empty one on the next access.
    this.buckets = null;
  }

  public final Hashtable getBuckets() {
    if (this.buckets == null) {
      this.buckets = new Hashtable();
    }

    return this.buckets;
  }

  public final Hashtable getListeners() {
    if (this.listeners == null) {
      this.listeners = new Hashtable();
    }

    return this.listeners;
  }

  /**
   * The new bucket records its own key so clear can report it to listeners.
   */
  private EntryBucket createBucket(CacheKey key) {
    EntryBucket bucket = new EntryBucket();
    EntryBucket bucket2 = bucket;
    CacheKey key2 = key;
    EntryBucket bucket3;
    (bucket3 = bucket).key = key2;

    getBuckets().put(key, bucket3);
    return bucket2;
  }

  private void notifyAdded(CacheKey key) {
    Enumeration listener = getListeners().keys();

    while (listener.hasMoreElements()) {
      Object item;

      if ((item = listener.nextElement()) instanceof IndexListener) {
        ((IndexListener) item).onBucketAdded(key);
      }
    }
  }

  public final void notifyRemoved(CacheKey key) {
    Enumeration listener = getListeners().keys();

    while (listener.hasMoreElements()) {
      Object item;

      if ((item = listener.nextElement()) instanceof IndexListener) {
        ((IndexListener) item).onBucketRemoved(key);
      }
    }
  }
}
