/*
 * Keeps the single registry of chat groups, keyed by RosterKey, and a table of RosterListener
 * objects that hear about group changes. Requests such as notices, status updates, removals and
 * role changes go out through the inherited listener with lowercased names or group ids. Local
 * changes such as unregistering, a failed join or a disconnect update the group table first and
 * then notify each registered RosterListener.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GroupRoster extends Updatable implements ChatRegistry {
   /**
    * Maps a RosterKey built from a group's id, and optionally a sub id, to its GroupAdmin.
    */
   private Hashtable groupsById = new Hashtable();
   /**
    * Holds the registered RosterListener objects as keys mapped to themselves, so adding the same
    * listener twice keeps one entry.
    */
   private Hashtable membersById = new Hashtable();
   private static GroupRoster instance;

   /**
    * Created with this roster and put into each attached session's group listener table by
    * attachTo.
    */
   private GroupListener listener4 = new GroupListener(this);

   /**
    * The instance is built on the first call and reused by every later call.
    */
   public static GroupRoster getInstance() {
      if(instance==null)
         instance = new GroupRoster();
      return instance;
   }

   /**
    * The name is lowercased before it is sent, so "Team" and "team" give the same request.
    */
   public final void addGroupName(String name) {
      String lower = name.toLowerCase();
      super.listener.showNotice(lower);
   }

   public final void attachTo(SessionProtocolV1 session) {
      super.attachTo(session);
      GroupListener hook = this.listener4;
      SessionProtocolV1 target = session;
      if(hook != null) {
         target.groupListeners.put(hook,hook);
      }
   }

   public final void updateGroupStatus(String name,String status) {
      String lower = name.toLowerCase();
      super.listener.updateStatus(lower,status);
   }

   public final void removeGroupName(String name) {
      String lower = name.toLowerCase();
      super.listener.addGroup(lower,null);
   }

   /**
    * The deletion for the group's id is sent first; the local table entry is then dropped by
    * unregisterGroup.
    */
   public final void removeGroup(GroupAdmin group) {
      GroupAdmin removed = group;
      super.listener.deleteItem(group.id);
      this.unregisterGroup(removed);
   }

   /**
    * The group's contacts are released and its key removed before the listeners hear of it, so
    * they no longer find it in the table.
    */
   public final void unregisterGroup(GroupAdmin group) {
      ContactManager.getInstance().releaseContacts(group);
      this.getGroupTable().remove(new RosterKey(group.id));
      group.setAccount(AppContext.getInstance().getCurrentAccount());
      group.onRemoved();
      Enumeration listeners = this.getListeners().keys();

      while(listeners.hasMoreElements()) {
         ((RosterListener)listeners.nextElement())
         .onStatusChange(group);
      }

   }

   /**
    * The array follows Hashtable enumeration order, not the order in which groups were added.
    */
   public final GroupAdmin[] getGroups() {
      GroupAdmin[] groups = new GroupAdmin[this.groupsById.size()];
      Enumeration elements = this.groupsById.elements();
      int count = 0;

      while(elements.hasMoreElements()) {
         groups[count++] = (GroupAdmin)elements.nextElement();
      }

      return groups;
   }

   public final GroupAdmin getRange(long id,long subId) {
      return (GroupAdmin)this.getGroupTable().get(new RosterKey(id,subId));
   }

   public final GroupAdmin getAt(long id) {
      // A sub id of -1 gives the key for a group looked up by id alone.
      return this.getRange(id,-1L);
   }

   public final void setMemberRole(GroupAction role,Contact contact,GroupAdmin group) {
      // This toggles the role: if the contact already has the requested role, NONE is sent
      // instead, which clears it.
      if(group.getMemberRole(contact.contactId)==role) {
         role = MemberRole.NONE;
      }

      super.listener.updateRange(contact.contactId,group.id,role);
   }

   public final void joinGroup(String name) {
      String target = name;
      GroupRoster roster = this;
      Enumeration keys = this.getGroupTable().keys();
      boolean found = false;

      // Names are compared exactly and case-sensitively, without the lowercasing the other methods
      // apply.
      while(keys.hasMoreElements()) {
         if(target.equals(((GroupAdmin)roster.getGroupTable().get(keys.nextElement()))
                        .getName())) {
            found = true;
            break;
         }
      }

      // With no matching group, each listener's onError receives the name; a match is reported as
      // already being a member.
      if(!found) {
         Enumeration listeners = roster.getListeners().keys();

         while(listeners.hasMoreElements()) {
            ((RosterListener)listeners.nextElement())
            .onError(name);
         }
      } else {
         ErrorReporter.notifyError(new StringBuffer()
                                   .append("You are already a member of the group ")
                                   .append(name)
                                   .append(".").toString());
      }

   }

   public final void notifyError(String message,int code) {
      Enumeration listeners = this.getListeners().keys();

      while(listeners.hasMoreElements()) {
         ((RosterListener)listeners.nextElement())
         .onNotice(message);
      }

      ErrorReporter.notifyErrorCode(code);
   }

   /**
    * Each group is told it was removed before the table is cleared, because an enumeration taken
    * after clear would be empty.
    */
   final void update() {
      Enumeration groups = this.getGroupTable().elements();

      while(groups.hasMoreElements()) {
         ((GroupAdmin)groups.nextElement()).onRemoved();
      }

      this.getGroupTable().clear();
      Enumeration listeners = this.getListeners().keys();

      while(listeners.hasMoreElements()) {
         ((RosterListener)listeners.nextElement()).onDisconnect();
      }

   }

   public final void addListener(RosterListener listener) {
      this.getListeners().put(listener,listener);
   }

   /**
    * A null table is replaced with an empty one, so callers never receive null.
    */
   public final Hashtable getListeners() {
      if(this.membersById == null) {
         this.membersById = new Hashtable();
      }

      return this.membersById;
   }

   public Hashtable getGroupTable() {
      if(this.groupsById == null) {
         this.groupsById = new Hashtable();
      }

      return this.groupsById;
   }

   private GroupRoster() {}
}
