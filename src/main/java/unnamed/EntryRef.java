/*
 * A contact entry keyed by id and peer id, holding a name, note, role, order, type and several
 * optional numbers. Fields use -1, or null for role, to mean unset, which lets mergeFrom copy only
 * what another entry actually carries. Each setter and each merge then notifies observers.
 * compareWith sorts groups first and offline entries after the rest, then orders by name ignoring
 * case. Equality depends on id and peer id alone.
 */
package unnamed;

public class EntryRef extends ObservableItem {
   public long id;
   private long peerId;
   public String name;
   public String note;
   private int groupId;
   private int flags;
   private int status2;
   public int order;
   public int type = -1;
   public ErrorCode role;
   private boolean deleted;
   private int selected;

   public EntryRef() {
      this.id = -1L;
      this.peerId = -1L;
      this.groupId = -1;
      this.flags = -1;
      this.status2 = -1;
      this.order = -1;
      this.role = null;
      this.selected = -1;
   }

   /**
    * Each constructor repeats the unset defaults before it stores its own arguments.
    */
   public EntryRef(long id) {
      this.id = -1L;
      this.peerId = -1L;
      this.groupId = -1;
      this.flags = -1;
      this.status2 = -1;
      this.order = -1;
      this.role = null;
      this.selected = -1;
      this.id = id;
   }

   public EntryRef(long id, String name) {
      this.id = -1L;
      this.peerId = -1L;
      this.groupId = -1;
      this.flags = -1;
      this.status2 = -1;
      this.order = -1;
      this.role = null;
      this.selected = -1;
      this.id = id;
      this.name = name;
   }

   public EntryRef(long id, String name, String note, ErrorCode role, int order, int type) {
      this.id = -1L;
      this.peerId = -1L;
      this.groupId = -1;
      this.flags = -1;
      this.status2 = -1;
      this.order = -1;
      this.role = null;
      this.selected = -1;
      this.id = id;
      this.name = name;
      this.note = note;
      // A null role keeps the unset null.
      if (role != null) {
         this.role = role;
      }

      this.order = order;
      this.type = type;
   }

   /**
    * True only when role is ONLINE, BUSY, AWAY or INVISIBLE from DeviceType; null or any other
    * role gives false.
    */
   public final boolean isPrivileged() {
      return this.role != DeviceType.ONLINE && this.role != DeviceType.BUSY && this.role != DeviceType.AWAY && this.role != DeviceType.INVISIBLE ? false : true;
   }

   /**
    * selected holds -1 for unset, 0 for no and 1 for yes, so unset reads as not selected.
    */
   public final boolean isSelected() {
      return this.selected == 1;
   }

   public final void setSelected(boolean selected) {
      if (selected) {
         this.selected = 1;
      } else {
         this.selected = 0;
      }

   }

   /**
    * deleted is always copied, even when false. A null status leaves ours unchanged, and the
    * NO_STATUS sentinel clears ours to null. Example: if other has name "x" and groupId -1, the
    * name is replaced and groupId is kept.
    */
   public void mergeFrom(EntryRef other) {
      this.deleted = other.deleted;
      if (other.name != null) {
         this.name = other.name;
      }

      if (other.note != null) {
         this.note = other.note;
      }

      if (other.role != null) {
         this.role = other.role;
      }

      if (other.groupId != -1) {
         this.groupId = other.groupId;
      }

      if (other.flags != -1) {
         this.flags = other.flags;
      }

      if (other.status2 != -1) {
         this.status2 = other.status2;
      }

      if (other.order != -1) {
         this.order = other.order;
      }

      if (other.type != -1) {
         this.type = other.type;
      }

      if (other.selected != -1) {
         this.selected = other.selected;
      }

      if (other.status != null) {
         if (other.status == ObservableItem.NO_STATUS) {
            super.status = null;
         } else {
            super.status = other.status;
         }
      }

      this.notifyObservers();
   }

   public boolean isIdle() {
      return false;
   }

   public long getPeerId() {
      return this.peerId;
   }

   /**
    * Returns the id.
    */
   public final long getTime() {
      return this.id;
   }

   public final boolean isOnline() {
      return false;
   }

   public final void setType(int type) {
      this.type = type;
      this.notifyObservers();
   }

   public final int getKind() {
      return this.type;
   }

   public final ErrorCode getRole() {
      return this.role;
   }

   /**
    * A null role is ignored, but observers are still notified.
    */
   public final void setRole(ErrorCode role) {
      if (role != null) {
         this.role = role;
      }

      this.notifyObservers();
   }

   public final void setNote(String note) {
      this.note = note;
      this.notifyObservers();
   }

   public final void setName(String name) {
      this.name = name;
      this.notifyObservers();
   }

   /**
    * Null or empty values are ignored, and observers are notified even when nothing changed.
    */
   public final void update(String name, String note, ErrorCode role) {
      if (name != null && name.length() > 0) {
         this.name = name;
      }

      if (note != null && note.length() > 0) {
         this.note = note;
      }

      if (role != null) {
         this.role = role;
      }

      this.notifyObservers();
   }

   public final boolean isBusy() {
      return false;
   }

   public String getDisplayName() {
      return this.name == null ? "" : this.name;
   }

   /**
    * Returns the note, not the name.
    */
   public final String getName() {
      return this.note;
   }

   /**
    * A positive result puts this entry after other; a group returns 1 and so sorts first. An
    * argument that is neither a ContactGroup nor an EntryRef throws ClassCastException. Because
    * the roles must differ, the offline rule applies only when exactly one entry is offline.
    */
   public final int compareWith(ObservableItem other) {
      if (other instanceof ContactGroup) {
         return 1;
      } else {
         EntryRef entry;
         if ((entry = (EntryRef)other).role != this.role && (entry.role == DeviceType.OFFLINE || this.role == DeviceType.OFFLINE)) {
            return entry.role == DeviceType.OFFLINE ? -1 : 1;
         } else {
            String ownName = this.getDisplayName();
            String otherName = entry.getDisplayName();
            int remaining = Math.min(ownName.length(), otherName.length());
            int i = 0;
            int j = 0;

            // case-insensitive comparison of the common prefix
            while(--remaining >= 0) {
               int diff;
               if ((diff = Character.toUpperCase(ownName.charAt(i++)) - Character.toUpperCase(otherName.charAt(j++))) != 0) {
                  return diff;
               }
            }

            // When the common prefix matches, the shorter name comes first; for example, "bob"
            // against "Bobby" gives 3 - 5 = -2.
            return ownName.length() - otherName.length();
         }
      }
   }

   public String toString() {
      return " ContactData " + this.name + "  " + this.id + " " + super.toString();
   }

   /**
    * Name, role and the other fields play no part.
    */
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      } else if (!(obj instanceof EntryRef)) {
         return false;
      } else {
         EntryRef other;
         return (other = (EntryRef)obj).id == this.id && other.getPeerId() == this.getPeerId() ? true : false;
      }
   }
}
