/*
 * Keeps a static table of groups and a static set of listeners shared by every caller, and sends
 * group requests (message, join, create, unsubscribe, member role) through the target that attach
 * passes to setTarget. The one instance is created lazily by getInstance. addOrMergeGroup stores
 * groups under a RecordKey with -1 as its second part, which findGroupById also uses. Listeners
 * are told of added and removed groups, full refreshes, filter changes, and names that
 * joinGroupByName does not find. Removal clears a group's local state before listeners hear of it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Single owner of the group table and the listener set. Groups are keyed by RecordKey; each
 * listener is stored as its own key, so the Hashtable works as a set.
 */
public final class GroupManager extends Registrable
{
   /**
    * Lazily created by getInstance.
    */
   private static GroupManager instance;
   /**
    * Maps RecordKey to KeyedEntries.
    */
   private static final Hashtable groups;
   private static final Hashtable listeners;
   /**
    * Wraps this manager so attach can register it with ChatProtocolClient.
    */
   private final ModelRef groupHandler;

   public static GroupManager getInstance()
   {
      if (GroupManager.instance == null) {
         GroupManager.instance = new GroupManager();
      }
      return GroupManager.instance;
   }
   
   private GroupManager() {
      super();
      this.groupHandler = new ModelRef(this);
   }

   /**
    * The request methods below send through target, so this must run before them.
    */
   public final void attach(final PacketHandler session) {
      super.setTarget(session);
      ChatProtocolClient.addGroupListener(this.groupHandler);
   }

   /**
    * Group names are lowercased before they reach the client, here and in joinGroup and
    * createGroup.
    */
   public final void sendGroupMessage(final String name, final String message) {
      this.target.subscribeGroupWithMessage(name.toLowerCase(), message);
   }

   public final void joinGroup(final String name) {
      this.target.subscribeGroup(name.toLowerCase());
   }

   /** Joins a group that asks for a password. */
   public final void joinGroup(final String name, final String password) {
      // The password goes in the message argument of subscribeGroupWithMessage.
      this.target.subscribeGroupWithMessage(name, password);
   }

   public final void createGroup(final String name) {
      this.target.createGroup(name.toLowerCase(), null);
   }

   /**
    * The server unsubscribe is sent first, then local state is cleared and listeners are told.
    */
   public final void removeGroup(final KeyedEntries keyedEntries) {
      this.target.unsubscribeGroup(keyedEntries.key);
      notifyGroupRemoved(keyedEntries);
   }

   /**
    * The order is: remove the group's entries from ObjectStore, drop it from the table, remove the
    * signed-in user's own contact from it, and reset it. Listeners are notified only after that,
    * so they receive a group that is already reset.
    */
   private static void notifyGroupRemoved(final KeyedEntries groupToRemove) {
      ObjectStore.getInstance().removeEntries(groupToRemove);
      final RecordKey key = new RecordKey(groupToRemove.key);
      GroupManager.groups.remove(key);
      groupToRemove.removeEntry(SessionManager.getInstance().getSession());
      groupToRemove.reset();
      final Enumeration e = GroupManager.listeners.keys();
      while (e.hasMoreElements()) {
         ((GroupListener)e.nextElement()).onGroupRemoved(groupToRemove);
      }
   }

   /**
    * A snapshot array sized to the table, in Hashtable enumeration order, which is unspecified.
    */
   public static KeyedEntries[] getGroups() {
      final KeyedEntries[] result = new KeyedEntries[GroupManager.groups.size()];
      int index = 0;
      final Enumeration elements = GroupManager.groups.elements();
      while (elements.hasMoreElements()) {
         result[index++] = (KeyedEntries)elements.nextElement();
      }
      return result;
   }

   /**
    * Returns null when no group is stored under that key pair.
    */
   public static KeyedEntries findGroup(final long first, final long second) {
      final RecordKey key = new RecordKey(first, second);
      return (KeyedEntries)GroupManager.groups.get(key);
   }

   /**
    * Uses -1 as the second part, the value addOrMergeGroup stores groups under.
    */
   public static KeyedEntries findGroupById(final long n) {
      return findGroup(n, -1L);
   }

   /**
    * Requests toggle. BAN for a member whose current value is already BAN sends KICK instead. Any
    * other role that the member already holds sends NORMAL. Otherwise the requested role is sent
    * unchanged.
    */
   public final void updateMemberRole(NamedOption role, final Contact contact, final KeyedEntries keyedEntries) {
      if (role == MemberRank.BAN) {
         if (keyedEntries.getValue(contact.id) == MemberRank.BAN) {
            role = MemberRank.KICK;
         }
      }
      else if (keyedEntries.getValue(contact.id) == role) {
         role = MemberRank.NORMAL;
      }
      this.target.sendGroupAdmin(contact.id, keyedEntries.key, role);
   }

   /**
    * Label comparison is exact and case-sensitive. With no matching group, every listener gets
    * onStatus(name). With a match, only the "already a member" alert is shown.
    */
   public static void joinGroupByName(final String name) {
      boolean found = false;
      final Enumeration e = GroupManager.groups.keys();
      while (e.hasMoreElements()) {
         // nextElement yields a key, which is looked up again to reach the group and its label.
         if (name.equals(((KeyedEntries)GroupManager.groups.get(e.nextElement())).getLabel())) {
            found = true;
            break;
         }
      }
      if (!found) {
         final Enumeration listenerKeys = GroupManager.listeners.keys();
         while (listenerKeys.hasMoreElements()) {
            ((GroupListener)listenerKeys.nextElement()).onStatus(name);
         }
         return;
      }
      ErrorAlerts.showError(new StringBuffer().append("You are already a member of the group ").append(name).append(".").toString());
   }

   /**
    * Every listener gets onFilterChanged with the text before the error code is shown.
    */
   public static void broadcastMessage(final String text, final int errorCode) {
      final Enumeration e = GroupManager.listeners.keys();
      while (e.hasMoreElements()) {
         ((GroupListener)e.nextElement()).onFilterChanged(text);
      }
      ErrorAlerts.showErrorCode(errorCode);
   }

   /**
    * Every group is reset before the table is emptied, then every listener is asked to refresh.
    */
   final void update() {
      final Enumeration e = GroupManager.groups.elements();
      while (e.hasMoreElements()) {
         final KeyedEntries keyedEntries = (KeyedEntries)e.nextElement();
         keyedEntries.reset();
      }
      GroupManager.groups.clear();
      final Enumeration listenerKeys = GroupManager.listeners.keys();
      while (listenerKeys.hasMoreElements()) {
         ((GroupListener)listenerKeys.nextElement()).onRefresh();
      }
   }

   public static void addListener(final GroupListener key) {
      GroupManager.listeners.put(key, key);
   }

   public static void removeListener(final GroupListener key) {
      GroupManager.listeners.remove(key);
   }

   /**
    * A new key is stored and announced to every listener. For a known key, only the incoming entry
    * ids are added to the stored group: the incoming object is not kept and listeners are not
    * told. An OutOfMemoryError in either path is swallowed, which can leave a merge partly
    * applied.
    */
   public static void addOrMergeGroup(final GroupManager groupManager, final KeyedEntries keyedEntries) {
      try {
         if (!GroupManager.groups.containsKey(new RecordKey(keyedEntries.key))) {
            final RecordKey key = new RecordKey(keyedEntries.key, -1L);
            GroupManager.groups.put(key, keyedEntries);
            final Enumeration e = GroupManager.listeners.keys();
            while (e.hasMoreElements()) {
               ((GroupListener)e.nextElement()).onGroupAdded(keyedEntries);
            }
         }
         else {
            final RecordKey existingKey = new RecordKey(keyedEntries.key);
            final KeyedEntries existing = (KeyedEntries)GroupManager.groups.get(existingKey);
            for (Enumeration keys = keyedEntries.entries.keys(); keys.hasMoreElements();) {
               // entries is keyed by Long ids, and only those keys are merged.
               final Long entryId = (Long)keys.nextElement();
               existing.addEntry(entryId.longValue());
            }
         }
      }
      catch (OutOfMemoryError outOfMemoryError) {}
   }

   /**
    * Removes the group locally only; unlike removeGroup, nothing is sent to the server.
    */
   public static void deleteGroup(final KeyedEntries keyedEntries) {
      notifyGroupRemoved(keyedEntries);
   }

   static {
      groups = new Hashtable();
      listeners = new Hashtable();
   }
}
