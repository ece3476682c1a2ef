package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sluzi na sprostredkovanie komunikacie so serverom
 * na komunikaciu s kontaktmi a dispatchovanie spravy do GUI.
 * 
 * Je aj osobnym zoznamom kontaktov uzivetela.
 */
public class ContactManager extends TrackerBase implements LowMemoryListener {

  /**
   * zoznam odberatelov kontaktov
   */
  public final WeakListenerList eventQueue = new WeakListenerList();

  /**
   * Per-contact listeners, keyed by a RecordKey built from the contact id and its bridge id.
   */
  private WeakListenerMap contactStore = new WeakListenerMap();

  /**
   * Notifies the listeners registered for the given contact.
   *
   * @param contact
   */
  protected final void notifyContactChanged(User contact) {
    // A null contact sends no notice.
    if (contact == null)
      return;

    ContactChangeNotice notice = new ContactChangeNotice(contact);
    // The bridge id is part of the key, so the same id on two bridges reaches different listeners.
    // Every contact passed here must be a Member.
    RecordKey key = new RecordKey(contact.id, contact.bridgeId);

    contactStore.dispatch(key, notice);
  }  

  /**
   * Prida na kontakt notifikacnu schranu.
   *
   * @param contact
   * @param l
   */
  public final synchronized void addContactListener(User contact, ItemCallback l) {
    // Null arguments and negative contact ids are ignored without error.
    if (contact == null || l == null || contact.id < 0) {
      return;
    }

    RecordKey i = new RecordKey(contact.id, contact.bridgeId);

    contactStore.removeListener(i, l);
  }

  /** Registers the listener for the contact's changes; addContactListener drops it again. */
  public final synchronized void removeContactListener(User contact, ItemCallback l) {
    if (l == null || contact == null || contact.id < 0) {
      return;
    }

    RecordKey i = new RecordKey(contact.id, contact.bridgeId);

    contactStore.addListener(i, l);
  }

  public final synchronized void addStateListener(ItemCallback cb) {
    contactStore.removeAllFor(cb);
  }
  public final void fireContactEvent(User newContact, GroupSummary group) {
    
    // No event object is built when nobody listens.
    if (eventQueue.listenerCount() == 0)
      return;

    ContactUpdateEvent r = new ContactUpdateEvent(newContact, group);
    eventQueue.forEachListener(r);
  }

  /**
   * Fires a contact list event to all registered listeners.
   *
   * @param contacts
   * @param group
   */
  private void fireGroupContacts(Vector contacts, GroupSummary group) {
    if (eventQueue.listenerCount() == 0)
      return;

    GroupContactsEvent r = new GroupContactsEvent(contacts, group);
    eventQueue.forEachListener(r);
  }

  /**
   * Populace with incoming contacts.
   * 
   * @param contacts
   * @param group
   */
  final protected void onGroupContactsReceived(GroupSummary group,
      Vector contacts) {

    // Null or empty input fires nothing.
    if (contacts == null || contacts.size() == 0)
      return;

    Vector list = new Vector(contacts.size());

    Member existing;
    // The group must be a Member. Its bridge id is used for every lookup in the loop.
    long bridgeId = group.bridgeId;
    GroupContact rel;
    for (Enumeration e = contacts.elements(); e.hasMoreElements();) {
      rel = (GroupContact) e.nextElement();

      existing = contactStorage.get(rel.contactId, bridgeId);
      // Each stored contact gains one relation every time it appears in a group list. Ids with no
      // stored contact are left out of the fired list.
      if (existing != null) {
        existing.incrementRelations();
        list.addElement(existing);
      } else {
        new StringBuffer().append(
            "onGroupContactsReceived - There is no stored contact with ID:")
        .append(rel.contactId).append(" and bridge ID:").append(bridgeId)
        .toString();
      }
    }

    // Listeners are called only when at least one contact was found.
    if (list.size() != 0)
      fireGroupContacts(list, group);
  }
 
  /**
   * Dispatcher of server messages.
   */
  public final PrivateIntegrationListener dispatcher =
    new PrivateIntegrationListener(this);

  public RosterSink screenLink = 
    new RosterSink(this);
  
  /**
   * Ids of contacts that have been 
   * sent an authorization request but the
   * response to the request hasn't received yet.
   */
  public Hashtable pendingAdds = new Hashtable();
    
  /**
   * Registers the UI as listener to contact strucures functional events.
   *
   * @param l
   */
  public final synchronized void addListener(RosterListener l) {
    eventQueue.addListener(l);
  }

  /**
   * Removes a registered listener.
   *
   * @param l
   */
  public final synchronized void removeListener(RosterListener l) {
    eventQueue.removeListener(l);
  }
  
  /**
   * Requests information about the contact with ID equal to
   * <code>contactId</code>.
   * 
   * @param contactId
   */
  public final void requestContactInfo(long contactId) {
    listener.refresh(contactId);
  }

  /**
   * Returns a reference to all Contacts in the Roster.
   *
   * @return
   */
  public final Vector getAllContacts() {
    return contactStorage.filter(new LiveEntryFilter());
  }
  
  /**
   * Returns the contact with specified contactId.
   * 
   * @param contactId contact's ID
   * @param bridgeId
   * @return the Contact object otherwise, null.
   * @see getContactById
   */
  public final User getContact(long contactId, long bridgeId) {
    return contactStorage.
        get(contactId, bridgeId);
  }
  
  /**
   * Finds an Contact with the specified id in the roster.
   *
   * @param contactId the ID of the contact seeking for
   * @return the Contact object otherwise, null.
   * @see getContact(long, long)
   */
  public final User getContactById(long contactId) {
    return getContact(contactId, -1L);
  }

  final void clearStorage() {
    if (contactStorage != null) {
      BridgedEntryCache s = contactStorage;
      // Both maps are cleared under the lock on entries. Code that takes the same lock never sees
      // one map emptied and the other still filled.
      synchronized (s.entries) {
        s.entries.clear();
        s.entriesByBridge.clear();
      }
    }
  }
  
  /**
   * Fires the connection close event to all registered listeners
   * and clears the storage.
   */
  final void dispatch() {
    
    // Listeners get the disconnect event while contacts are still stored. The storage is cleared
    // afterwards.
    if (eventQueue.listenerCount() != 0)
      eventQueue.forEachListener(new DisconnectEvent());
    
    clearStorage();
  }

  /**
   * Sends the authorization result.
   * Call after an authorization request is received.
   *
   * @param contact
   * @param authResult
   */
  public final void handleAuthorization(User contact, boolean authResult) {
    
    pendingAdds.remove(new Long(contact.id));
    
    if (contact != null) {
      long userId = contact.id;
      long bridgeId = contact.bridgeId;
      
      if (authResult) {
        // A bridge id above zero takes the bridged accept-and-add path. Any other contact is
        // accepted and then asked to authorize back.
        if (bridgeId > 0) {
        listener.link(userId, bridgeId);
        listener.setName(bridgeId, contact.username);
        } else {
          pendingAdds.remove(new Long(userId));
          listener.markRead(userId);
          listener.setTitle(userId, 
              "You added me - I'd like to add you too");
        }
      } else {
        // A denial follows the same bridged/non-bridged split.
        if (bridgeId > 0)
          listener.unlink(userId, bridgeId);
        else {
          pendingAdds.remove(new Long(userId));
          listener.touch(userId);
        }
      }
    } 
  }
  
  /**
   * Sends a remove request to the server.
   *
   * @param contactId
   */
  public final void sendRemove(long contactId) {
    if (listener != null)
      listener.removeId(contactId);
  }

  /**
   * Lifts the block on the user (the block list's unblock).
   *
   * @param userId
   */
  public final void declineContact(long userId) {
    if (listener != null)
      listener.block(userId, false);
  }
  
  /**
   * Replaces -1 sentinels and a null presence with defaults: offline, state 0, zero relations and
   * zero unread. It changes c in place, and c must not be null.
   */
  public static void normalizeContact(User c) {
    if (c.getPresence() == null)
      c.setOnlineStatus(Presence.OFFLINE);
    
    if (c.getType() == -1)
      c.state = 0;
    
    if (c.relationCount == -1)
      c.setRelationCount(0);
    
    /** Message count. */
    if (c.getUnreadCount() == -1)
      c.setUnreadCount(0); 
  }

  public BridgedEntryCache contactStorage;
  public ContactController currentForm;
  public GroupDirectory updateSink;

  /**
   * Receives a list of Contact updates, walks it and
   * adds the contacts and update the roster.
   *
   */
  public final void updateContactsStorage(Vector list) {
        
    // New contacts go to added, existing ones to updated, and existing ones that just became
    // personal contacts go to brAdded. Each vector is created only when first needed.
    Vector added = null;
    Vector updated = null;
    Vector brAdded = null;
    
    int addCount = 0;
    int updateCount = 0;
    
    User v;
    User u;
    
    boolean existing;
    boolean broadcast;
    boolean personalChange;
    int type;
    
    // The list is changed in place. Each kept entry is replaced by its stored object, and a
    // rejected entry is removed with i-- so the next element is not skipped. After the loop the
    // list holds only handled contacts.
    for (int i = 0; i < list.size(); i++) {
      u = (User) list.elementAt(i);
            
      v = contactStorage
          .get(u.id, u.bridgeId);
      
      new StringBuffer().append("updateContactsStorage - received: ")
        .append(u.toString()).toString();
      
      if (v != null) {
        new StringBuffer().append("updateContactsStorage - stored: ")
          .append(v.toString()).toString();
      }
      
      personalChange = false;
      
      existing = (v != null);
      
      broadcast = false;
      
      type = u.getType();
      // Bit 1 is tested before bit 4, so an entry with both bits set takes the first branch.
      if ((type & 1) != 0) {
          
          if (!existing) {
            
            normalizeContact(u);
            
            v = u;
            
            broadcast = u.isPersonalContact();
            
          } else {
            
            broadcast = (u.isPersonalContact() && !v.isPersonalContact());
            
            // If mergeFrom returns false, the entry is dropped from the list and from every event.
            if (!v.mergeFrom(u)) {
              list.removeElementAt(i--);
              continue;
            }
          }
          
        } else if ((type & 4) != 0) {
          
          if (existing) {
            
            // Under bit 4, a stored contact still referenced by a group stays with state 0. One
            // with no relations is announced once with a null group and dropped.
            if ((v).relationCount > 0) {
              
              v.state = 0;
            } else {
              
              fireContactEvent(v, null);
              
              list.removeElementAt(i--);
              
              continue;
            }
            
          } else {
            
            normalizeContact(u);
            
            v = u;
          }
          
          v.setPersonalContact(false);
          
        } else {
          
          if (!existing) {
            
            normalizeContact(u);
            
            v = u;
            
            broadcast = u.isPersonalContact();
            personalChange = u.isPersonal();
          } else {
            // is already in roster
            
            boolean updateAsPrivate = (u.rank != -1 && !u.isPersonal() &&  
                v.isPersonal());
            
            // Applies when rank is set and the incoming entry is not personal but the stored one
            // is. One relation is released, and at zero the contact is announced and dropped
            // instead of merged.
            if (updateAsPrivate) {
              
            if (v.decrementRelations() <= 0) { 
              
              fireContactEvent(v, null);
              
              list.removeElementAt(i--);
              
              continue;
            }
            } else {
              broadcast = (u.isPersonalContact() && !v.isPersonalContact());
              personalChange = (u.isPersonal() && !v.isPersonal());
            }
            
            if (!v.mergeFrom(u)) {
              list.removeElementAt(i--);
              continue;
            }
          }
        }
      
      // Each flag adds one relation. A contact that becomes both a personal contact and personal
      // gains two.
      if (broadcast)
        v.incrementRelations();
      if (personalChange)
        v.incrementRelations();
      
      // Later events and updateSink see the stored, merged instance, not the received one.
      list.setElementAt(v, i);
       
      if (!existing) {
        if (added == null) {
          // Capacity is the number of entries still to walk, e.g. 10 entries at i = 3 gives 7.
          added = new Vector(list.size() - i);
        }   
        added.addElement(v);
        if (v.isPersonalContact()) {
          addCount++;
        }
      } else {
        // An existing contact that just became a personal contact is announced in a group list,
        // not as an update. Every existing contact also notifies its own listeners.
        if (!broadcast) {
          if (updated == null) {
            // create only when needed, because of overhead!
            updated = new Vector(list.size() - i);
          }
          updated.addElement(v);
          if (v.isPersonalContact()) {
            updateCount++;
          }
        } else {
          if (brAdded == null) {
            brAdded = new Vector(10, 10);
          }
          brAdded.addElement(v);
        }
        
        notifyContactChanged(v);
      }
    }
    
    new StringBuffer().append("updateContactsStorage(): Received/Handled ").
      append(list.size()).append(" contacts.")
      .toString();
    
    if (added != null && added.size() != 0) {
      // New contacts are resolved in storage before listeners see them. Only personal contacts are
      // fired, with a null group.
      contactStorage.resolveEntries(added);
      
      Vector arrived = null;
      if (addCount > 0) {
        arrived = new Vector(addCount);
        User pc;
        for (Enumeration e = added.elements(); e.hasMoreElements();) {
          pc = (User) e.nextElement();
          if (pc != null && pc.isPersonalContact()) {
            arrived.addElement(pc);
          }
        }
      }
      added.removeAllElements();
      if (arrived != null) {
        fireGroupContacts(arrived, null);
      }
    }
    // updateCount counts only personal contacts, so nothing fires if none were updated.
    if (updated != null && updated.size() != 0 && updateCount > 0) {
      Vector changed = new Vector(updateCount);
      for (Enumeration e = updated.elements(); e.hasMoreElements();) {
        User c = (User) e.nextElement();
        if (c.isPersonalContact()) {
          changed.addElement(c);
        }
      }
      updated.removeAllElements();
      fireContactsArrived(changed, null);
    }
    if (brAdded != null && brAdded.size() != 0) {
      fireGroupContacts(brAdded, null);
    }
    
    // updateSink receives every handled contact, personal or not.
    updateSink.distributeContacts(list);
  }

  /**
   * Purges contacts from ignored domains.
   */
  public final void onLowMemory() {
    BridgedEntryCache s = contactStorage;
    UserFilter filter = new GroupFilter();
    // Entries are removed while their keys are enumerated. A Hashtable key Enumeration does not
    // throw on concurrent change.
    for (Enumeration e = s.entries.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      if (filter.accepts((User) s.entries.get(key))) {
        s.entries.remove(key);
      }
    }
  }

  /**
   * Fires a contact updated to all registered listeners.
   *
   * @param contacts
   * @param group
   */
  protected final void fireContactsArrived(Vector contacts, GroupSummary group) {
    
    if (eventQueue.listenerCount() == 0)
      return;
  
    ContactsArrivedEvent r = new ContactsArrivedEvent(contacts, group);
    eventQueue.forEachListener(r);
  }
  
  /**
   * Fires a Message received to all registered listeners.
   *
   * @param roster
   * @param contact
   * @param message
   */
  public static void postStatusMessage(ContactManager roster, 
      User contact, String message) {
    
    // roster must not be null.
    if (roster.eventQueue.listenerCount() == 0)
      return;
    
    StatusMessageEvent r = new StatusMessageEvent(contact, message);
    roster.eventQueue.forEachListener(r);    
  }
  
  /**
   * Sends a remove request for the contact to the server.
   *
   * @param contact
   */
  public final void removeContact(User contact) {
    
    // Without a listener or a contact nothing is sent.
    if (listener == null || contact == null)
      return;
    
    // ask server
    listener.removeId(contact.id);
  }
}
