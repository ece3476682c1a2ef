/*
 * Receives group membership events for a GroupDirectory and applies them to its group store, its
 * per-group contact tables and its contact manager. Most handlers first resolve the incoming
 * summary or id to the stored group; when none is found they only build a message and stop. A
 * stored group changes by merging, and it is saved and announced only when the merge reports a
 * change. onProgress and onListReceived swallow every Throwable, and onConnected swallows only
 * OutOfMemoryError.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

final class GroupContactListener implements DownloadListener {
 /**
  * Directory whose group store, contact tables and listener lists these handlers update.
  */
 private final GroupDirectory owner;

 // ---------------------------------------------------- group contact listener ----------------------------------------------------

 public final void onMessage(GroupSummary group, GroupContact member) {
     GroupSummary entry;

     if (group != null && this.owner.contactManager != null && member != null) {
         // An unknown group is not created here, so the member is dropped.
         if ((entry = this.owner.findMatchingGroup(group)) == null) {
             StringBuffer sb = new StringBuffer();
             sb.append("groupContactReceived(): No group with id:");
             sb.append(group.id);

         // the source group is found
         } else {
             // The member is stored before the merge, so it is kept even when the group itself has
             // not changed.
             this.owner.contacts.putEntry(entry.id, entry.bridgeId, member);

             /* - check for changes - */
             int counter = entry.getMemberCount();

             // The member count is read before merging. On a change, the new count is that old
             // value plus the incoming group's count; 5 stored and 2 incoming gives 7.
             if (entry.mergeFrom(group)) {
                 /* - saving and publishing changes - */
                 entry.memberCount = counter + group.getMemberCount();
                 this.owner.groups.put(entry);
                 this.owner.fireGroupEvent(entry);
             }

             /* - notifying contact changes - */
             GroupDirectory bridge = this.owner;
             if (member != null && entry != null) {
                 User user;
                 // The contact must already be stored under this bridge; a missing one gets only a
                 // message and no event.
                 if ((user = bridge.contactManager.contactStorage.get(member.contactId, entry.bridgeId)) == null) {
                     StringBuffer log = new StringBuffer();
                     log.append("onGroupContactsReceived - There is no stored contact with ID:");
                     log.append(member.contactId);
                     log.append(" and bridge ID:");
                     log.append(entry);

                 } else {
                     // Each membership raises the user's relation count by one. An event is built
                     // only when some listener is registered.
                     user.incrementRelations();

                     ContactManager ds = bridge.contactManager;
                     WeakListenerList q = ds.eventQueue;

                     if (q.listenerCount() != 0) {
                         GroupContactEvent e = new GroupContactEvent(user, entry);
                         q.forEachListener(e);
                     }
                 }
             }
         }
     }
 }
 /**
  * Handles a contact leaving a group. Removal of the current user drops the whole group, while
  * removal of another contact clears only that contact's entry.
  */
 public final void onProgress(GroupSummary group, long contact) {
     if (group != null && this.owner.contactManager != null) {
         try {
             GroupSummary entry;

             if ((entry = this.owner.findMatchingGroup(group)) == null) {
                 StringBuffer sb = new StringBuffer();
                 sb.append("groupContactRemoved(): No group with id: ");
                 sb.append(group.id);

             } else {
                 /* - condition, if self is removed from group - */
                 if (contact == Context.getInstance().getUserId()) {
                     // The current user's removal deletes all of the group's data instead of a
                     // single entry.
                     GroupDirectory.removeGroupData(this.owner, entry);

                 /* - condition, if another contact is removed - */
                 } else {

                     /* - clear contact group entry data - */
                     long id = entry.id;
                     long bridgeId = entry.bridgeId;
                     GroupContact groupContact;

                     if ((groupContact = this.owner.contacts.getEntry(id, bridgeId, contact)) == null) {
                         StringBuffer sb = new StringBuffer();
                         sb.append("groupContactRemoved(): No contact ID:");
                         sb.append(contact);
                         sb.append("in the group:");
                         sb.append(entry.toString());

                     } else {
                         Hashtable table;

                         // Contacts flagged OWNER are kept: their entry, the counter and both
                         // events are left unchanged.
                         if (groupContact.getAdminFlags() != ActionMapper.OWNER) {

                             /* - completely clear contact data - */
                             if ((table = this.owner.contacts.getTable(id, bridgeId)) != null)
                             synchronized(table) {
                                 // Keys are boxed contact ids, and the table's own monitor guards
                                 // the removal.
                                 table.remove(new Long(contact));
                             }

                             /* - adjust group counter - */
                             entry.memberCount = entry.getMemberCount() - 1;
                             // The lowered count is saved before the contact event fires; the
                             // group event follows it.
                             this.owner.groups.put(entry);

                             /* - notify contact list change - */
                             User user = this.owner.contactManager.getContact(contact, bridgeId);
                             // The user's relation count drops by one and stops at zero.
                             user.decrementRelations();
                             this.owner.contactManager.fireContactEvent(user, entry);

                             /* - notify group change - */
                             this.owner.fireGroupEvent(entry);
                         }

                     }
                 }
             }
         } catch (OutOfMemoryError e) {
         } catch (Throwable e) {
         }
     }
 }
 /**
  * Stores a whole member list for a known group and merges the summary. It passes the list to the
  * contact manager even when the merge changed nothing.
  */
 public final void onListReceived(GroupSummary summary, Vector contactList) {
     if (summary != null && this.owner.contactManager != null && contactList != null) {
         try {
             GroupSummary storedGroup;

             if ((storedGroup = this.owner.findMatchingGroup(summary)) == null) {
                 StringBuffer sb = new StringBuffer();
                 sb.append("PrivateGroupIntegrationListener.groupContactsReceived - could not find the group with id:");
                 sb.append(summary.id);

             } else {
                 this.owner.contacts.putEntries(storedGroup.id,  storedGroup.bridgeId, contactList);

                 if (storedGroup.mergeFrom(summary)) {
                     this.owner.groups.put(storedGroup);
                     this.owner.fireGroupEvent(storedGroup);
                 }

                 this.owner.contactManager.onGroupContactsReceived(storedGroup, contactList);
             }
         } catch (OutOfMemoryError e) {
         } catch (Throwable e) {
         }
     }
 }
 /**
  * Adds a newly reported group, or merges the report into the stored group and saves it only on
  * change.
  */
 public final void onConnected(GroupSummary summary) {
     if (summary != null) {

         try {
             String name = summary.getDisplayName().toLowerCase();
             GroupSummary group;

             // scenario 1: group is already in group storage
             if ((group = this.owner.findMatchingGroup(summary)) != null) {
                 if (group.mergeFrom(summary)) {
                     this.owner.groups.put(group);
                     this.owner.fireGroupEvent(group);
                 }
                 return;
             }

             // scenario 2: default the counters and store the new group
             if (summary.relationCount == -1) {
                 summary.setRelationCount(0);
             }
             if (summary.getUnreadCount() == -1) {
                 summary.setUnreadCount(0);
             }
             // Later steps use the object returned by the store, not the incoming summary.
             GroupSummary groupC = this.owner.groups.put(summary);

             // wake a thread waiting for a group with this name
             synchronized(this.owner.pendingLock.lock) {
                 // Only a waiter whose pending name equals the lower-cased display name is woken;
                 // "Team" matches a pending "team" but not "Team". The lock is taken before
                 // stateLock.
                 if (name.equals(this.owner.pendingLock.name)) {
                     this.owner.pendingLock.active = true;
                     synchronized(this.owner.pendingLock.stateLock) {
                         this.owner.pendingLock.stateLock.notifyAll();
                     }
                 }
             }

             // post event on the stored group
             GroupDirectory bridge = this.owner;
             WeakListenerList q;
             // The visitor is built only when some listener is registered.
             if ((q = bridge.eventDispatcher).listenerCount() != 0) {
                 BindVisitor e = new BindVisitor(groupC);
                 q.forEachListener(e);
             }
         } catch (OutOfMemoryError e) {
         }
     }
 }
 public final void onDisconnected(GroupSummary summary) {
     // Passes the summary, as received, to the directory's groupUpdated.
     this.owner.groupUpdated(summary);
 }
 public final void onTimeout(long groupId) {
     // Removes the stored data of the group with this id.
     GroupSummary storedGroup = this.owner.findById(groupId);
     GroupDirectory.removeGroupData(this.owner, storedGroup);
 }
 /**
  * Records a contact's new admin status in a group. It then announces the contact to contact
  * listeners, except when the current user becomes OWNER or ADMIN.
  */
 public final void onRange(long groupId, long actorId, long contactId, NamedOption status) {
     GroupSummary group;
     if ((group = this.owner.findById(groupId)) == null) {
         StringBuffer sb = new StringBuffer();
         sb.append("updateContactAdminStatus: no group data for group:");
         sb.append(groupId);
         return;
     }

     long bridgeId = group.bridgeId;
     GroupContact groupContact;
     if ((groupContact = this.owner.contacts.getEntry(groupId, bridgeId, contactId)) == null) {
         StringBuffer sb = new StringBuffer();
         sb.append("updateContactAdminStatus: no group entry for contact:");
         sb.append(contactId);
         sb.append(" in the group:");
         sb.append(groupId);
         sb.append(" on the bridge ID:");
         sb.append(bridgeId);
     } else {
         // The status is stored for every contact, the current user included.
         groupContact.adminFlags = status;

         // the own contact getting one of these statuses needs no list update
         boolean isSelfAdmin = false;
         if ((status == ActionMapper.OWNER || status == ActionMapper.ADMIN) && Context.getInstance().getUserId() == contactId) {
             isSelfAdmin = true;
         }

         if (!isSelfAdmin) {
             // Listeners first receive a one-element vector for this group, then a separate change
             // notice for the same user.
             User user = this.owner.contactManager.getContactById(contactId);
             Vector users = new Vector(1);
             users.addElement(user);

             // Notify the contact list update for this group
             this.owner.contactManager.fireContactsArrived(users, group);
             // Notify any interested parties of contact list change
             this.owner.contactManager.notifyContactChanged(user);
         }
     }
 }

 // --------------------------------------------------- constructor ---------------------------------------------------

 GroupContactListener(GroupDirectory owner) {
     this.owner = owner;
 }
}
