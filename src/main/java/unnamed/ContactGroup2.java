/*
 * Holds a group's member table, which maps each MemberKey to a MemberEntry carrying a count
 * (admin) and a marked flag (signed). addMember and setCount create entries on demand, and
 * findMember wraps an int id in a new MemberKey before calling findEntry, so id lookups depend on
 * MemberKey equality and hashing. markMember and setTitle notify listeners after changing state.
 * Equality compares only level and title, never the members.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A group entry in the contact list. Members are keyed by MemberKey, so lookups by id rely on
 * MemberKey equality and hashing.
 */
public class ContactGroup2 extends Playable {
  public Hashtable members = new Hashtable();
  public double level;
  private String title;
  protected MemberKey key;

  /**
   * Clears the old table before replacing it, so any code still holding the previous members
   * reference sees it empty too.
   */
  public final void clearMembers() {
    members.clear();
    members = new Hashtable();
  }

  public final void addMember(MemberKey key) {
    MemberEntry entry = findEntry(key);
    if(entry == null) {
      entry = new MemberEntry();
      entry.group = key;
      members.put(key, entry);
    }
  }

  /**
   * Members with no entry and members whose stored count is 0 both return 0.
   */
  public final int getCount(MemberKey key) {
    MemberEntry entry;
    if((entry = findEntry(key)) != null)
      return entry.admin;
    return 0;
  }

  public final boolean isMarked(ContactData another) {
    MemberEntry entry;
    if((entry = findEntry(another.getGroup())) == null)
      return false;
    return entry.signed;
  }

  /**
   * The version bump happens even when the member is absent; listeners are notified only when an
   * entry was found and marked.
   */
  public final void markMember(ContactData another) {
    another.bumpVersion();
    MemberEntry entry;
    if((entry = findEntry(another.getGroup())) != null) {
      entry.signed = true;
      notifyListeners();
    }
  }

  /**
   * Returns MemberEntry objects in Hashtable enumeration order, not insertion order.
   */
  public final Vector getMarked() {
    Vector vector = new Vector();
    Enumeration en = members.elements();
    while(en.hasMoreElements()) {
      Object obj;
      if((obj = en.nextElement()) != null)
        if(((MemberEntry) obj).signed)
          vector.addElement(obj);
    }
    return vector;
  }

  /**
   * A missing entry is created with two separate but equal MemberKey objects, one as the table key
   * and one in entry.group.
   */
  public final void setCount(int id, int count) {
    MemberEntry entry;
    if((entry = findMember(id)) == null) {
      members.put(new MemberKey(id), entry = new MemberEntry());
      entry.group = new MemberKey(id);
    }
    entry.admin = count;
  }

  public ContactGroup2(double value, String str) {
    level = value;
    title = str;
    // The group key is derived from the numeric level, so getGroup returns a key built from that
    // value.
    key = new MemberKey(value);
  }

  public String toString() {
    return new StringBuffer()
        .append("GroupData ")
        .append(getSubtitle())
        .toString();
  }

  public final MemberEntry findMember(int id) {
    return findEntry(new MemberKey(id));
  }

  public final MemberEntry findEntry(MemberKey key) {
    if(key == null)
      return null;
    return (MemberEntry) members.get(key);
  }

  public final int compareTo(Orderable another) {
    // Returns -1 for every argument, including another group.
    return -1;
  }

  public final Image getIcon() {
    return view.getGroupIcon();
  }

  public final Image getSelectedIcon() {
    return null;
  }

  public final MemberKey getGroup() {
    return key;
  }

  public boolean isLocked() {
    return false;
  }

  public final void setTitle(String str) {
    title = str;
    notifyListeners();
  }

  public boolean equals(Object another) {
    if(!(another instanceof ContactGroup2))
      return false;
    ContactGroup2 other;
    // Levels are compared with !=, so a NaN level never equals any group, not even this one.
    if((other = (ContactGroup2) another).level != level)
      return false;
    // Titles are compared null-safely: two null titles match, and a null title never matches a
    // non-null one.
    if(other.title != null) {
      if(!other.title.equals(title))
        return false;
    }
    else if(title != null)
      return false;
    return true;
  }

  public final double getScore() {
    return level;
  }

  public final boolean isSelectable() {
    return true;
  }

  public final String getSubtitle() {
    return title != null ? title : "";
  }

  public final String getTitle() {
    return "Group Chat";
  }

  public final boolean isReady() {
    return false;
  }

  public final void apply(ChatEntry message) {
    // Routes the message to this group by making it the message's recipient.
    message.recipient = this;
  }
}
