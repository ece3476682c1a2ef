/*
 * Indexes entries by a LongPairKey of id and peer id. addOrMerge keeps the first entry stored
 * under a key and merges later ones into it, so callers must use the returned object. findById
 * looks up peer id -1, so it finds only such entries. findInGroup uses the group's id as the peer
 * id.
 */
package unnamed;

import java.util.Hashtable;

public final class ContactIndex {
   public Hashtable entries = new Hashtable();

   public final EntryRef findById(long id) {
      Object found;
      return (found = this.entries.get(new LongPairKey(id))) instanceof EntryRef ? (EntryRef)found : null;
   }

   public final EntryRef findInGroup(long id, ContactEntry group) {
      return group == null ? this.findById(id) : this.findByKey(id, group.id);
   }

   public final EntryRef addOrMerge(EntryRef entry) {
      LongPairKey key = new LongPairKey(entry.id, entry.getPeerId());
      Object existing;
      if ((existing = this.entries.get(key)) != null && existing instanceof EntryRef) {
         EntryRef merged;
         (merged = (EntryRef)existing).mergeFrom(entry);
         return merged;
      } else {
         this.entries.put(key, entry);
         return entry;
      }
   }

   public final void remove(EntryRef entry) {
      this.entries.remove(new LongPairKey(entry.id, entry.getPeerId()));
   }

   public final EntryRef findByKey(long id, long peerId) {
      Object found;
      return (found = this.entries.get(new LongPairKey(id, peerId))) instanceof EntryRef ? (EntryRef)found : null;
   }
}
