/*
 * Fans server events out to registered observers and to per-session stores. Each public table maps
 * keys to one kind of observer, and each notify method walks its table and calls every entry in
 * enumeration order. Bridge methods walk bridges, whose values are ItemStore objects, and update
 * each store's session. Bridge data arrives in steps: registerBridgeService caches a nickname,
 * status text and presence per bridge id, routeBridgeMessage applies that cache to incoming
 * bridges, and processBridgeTypes later saves bridges held back until their type is known.
 * storeCallback and completeCallback pair up by event id to hand bytes to a waiting LockedBytes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EventHub
{
    /**
     * Values are ConnectionListener2. Every loop over this table holds its monitor, and
     * Hashtable's own methods lock that same monitor, so puts and removes wait until a
     * notification finishes.
     */
    public final Hashtable observers = new Hashtable();
    /**
     * Values are SessionCallback, used for service options, the bridge level and bridge
     * invitations.
     */
    public final Hashtable bridgeObservers = new Hashtable();
    /**
     * Values are PrivateIntegrationListener, which are told about contact invitations.
     */
    public final Hashtable contactObservers = new Hashtable();
    /**
     * Values are DownloadListener, which receive message, progress, list and connect events for a
     * group.
     */
    final Hashtable presenceObservers = new Hashtable();
    /**
     * Values are ItemStore objects; every bridge method repeats its work once per store.
     */
    public final Hashtable bridges = new Hashtable();
    /**
     * Values are ChatEventHandler, which are told about message transfers.
     */
    public final Hashtable transferObservers = new Hashtable();
    /**
     * Values are SessionCallback, whose contact controller receives the network state from
     * updateStatus.
     */
    public final Hashtable statusObservers = new Hashtable();
    /**
     * Maps Long event ids to the LockedBytes waiting for that event's data. An entry lives from
     * storeCallback until completeCallback removes it.
     */
    private final Hashtable pendingCallbacks = new Hashtable();
    
    /**
     * status and mode hold the last flags and mode passed on by updateStatus. mode starts at -1,
     * so the first call with any other mode notifies even when the flags are 0.
     */
    private int status = 0;
    private int mode = -1;

    EventHub()
    {
    }

    /**
     * Registers a carrier to receive the data for eventId. A null carrier is ignored. A second
     * carrier for the same id replaces the first, and the first then never gets data from
     * completeCallback.
     */
    final void storeCallback(final int eventId, final LockedBytes carrier)
    {
        if(carrier != null)
        {
            pendingCallbacks.put(new Long((long) eventId), carrier);
        }
    }

    /**
     * Files an incoming bridge into every store. All stores reuse the same Bridge object, so a
     * nickname or status set from one store's cache is still on it for the next store. A null
     * bridge makes every pass a no-op.
     */
    final void routeBridgeMessage(final Bridge bridge)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            
            if(bridge != null)
            {
                ServiceEntry entry = null;
                
                // Without a stream source the entry stays null, so the bridge is queued rather
                // than saved.
                if(itemStore.session.streamSource != null)
                {
                    entry = itemStore.session.streamSource.get((int) bridge.bridgeType);
                }

                // Cached values from registerBridgeService override the bridge's nickname and
                // status message. A null field in the cache leaves the bridge's own value.
                CacheEntry cache = (CacheEntry)itemStore.session.groups.get(
                                                 new Long(bridge.bridgeId));

                if(cache != null )
                {
                    if(cache.key != null)
                    {
                        bridge.setNickname(cache.key);
                    }
                    
                    if(cache.value!= null)
                    {
                        bridge.setStatusMessage(cache.value);
                    }
                }

                // An unknown bridge type means the bridge waits in items until processBridgeTypes
                // learns the type and saves it.
                if(entry == null)
                {
                    itemStore.items.addElement(bridge);
                }
                else
                {
                    itemStore.session.dirty = false;
                    itemStore.saveItem(bridge);
                }
            }
        }
    }

    /**
     * For each store that knows bridgeId, settles a connecting bridge on a definite presence and
     * stores its record unless it is offline. Stores that do not know the id are skipped.
     */
    final void bridgeContactsReceived(final long bridgeId)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            
            Bridge bridge = itemStore.session.lookup(bridgeId);

            if(bridge != null)
            {
                // A connecting bridge takes its cached presence from registerBridgeService, or
                // ONLINE when there is no cache entry or no cached presence.
                if(Presence.CONNECTING.equals(bridge.getDetails()))
                {
                    CacheEntry cache= (CacheEntry)itemStore.session.groups.get(
                                                     new Long(bridgeId));
                    
                    NamedIdentifier status = null;
                    
                    if(cache != null && (status = cache.source) != null)
                    {
                    }
                    else
                    {
                        status = Presence.ONLINE;
                    }

                    bridge.details = status;
                }
                
                // Offline bridges are not stored.
                if(!Presence.OFFLINE.equals(bridge.getDetails()))
                {
                    itemStore.session.storeRecord(bridge);
                }
                else
                {
                    new StringBuffer().append("Bridge ").append(
                                                  bridgeId).append(
                                                  " got contact but is OFFLINE.").toString();
                }
                
                // A cached presence of CONNECTING leaves the bridge connecting through
                // storeRecord, so it is set to ONLINE only afterwards.
                if(Presence.CONNECTING.equals(bridge.getDetails()))
                {
                    bridge.details = Presence.ONLINE;
                }
            }
            else
            {
                new StringBuffer().append(
                        "bridgeContactsReceived(...): Bridge ID '").append(
                        bridgeId).append("' not valid.").toString();
            }
        }
    }

    /**
     * For each store, drops the bridge's entry from the session contacts and tells the session's
     * dispatcher which contact ids went away. The entry in the event is null if the bridge had
     * none.
     */
    final void removeBridgeContacts(final long bridgeId,
                                           final Vector ids)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            ServiceEntry entry = (ServiceEntry) itemStore.session.contacts.remove(
                                                 new Long(bridgeId));
            BridgeContactsEvent event = new BridgeContactsEvent(entry, ids);
            itemStore.session.eventDispatcher.forEachListener(event);
        }
    }

    /**
     * Takes a bridge offline in each store that knows it. Its group data is cleared and its reason
     * and presence are updated. The record is stored and the session reinitialized only if one of
     * these changed.
     */
    public final void bridgeOff(final long bridgeId,
                                final String status)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            
            Bridge bridge = itemStore.session.lookup(bridgeId);

            if(bridge != null)
            {
                itemStore.clearGroup(bridgeId);
                boolean changed = false;
                
                // The reason is written only when it was null and status is not. With a null
                // reason and status timeout, value is timeout, which differs, so the reason
                // becomes timeout. An existing reason busy yields value busy, equal to itself, so
                // it is kept.
                String value = bridge.reason != null ? bridge.reason : status;
                
                if(value != null && !value.equals(bridge.reason))
                {
                    changed = true;
                }

                if(changed)
                {
                    bridge.reason = status;
                }
                
                NamedIdentifier status2 = Presence.OFFLINE;
                
                // An already offline bridge whose reason is unchanged causes no store and no
                // reinitialization.
                if(!status2.equals(bridge.getDetails()))
                {
                    changed = true;
                    bridge.details = status2;
                }

                if(changed)
                {
                    itemStore.session.storeRecord(bridge);
                    SessionController.initialize(itemStore.session);
                }
            }
            else
            {
                new StringBuffer().append(
                        "bridgeOff - Failed to find bridge for id:").append(
                        bridgeId).toString();
            }
        }
    }

    /**
     * Reinitializes the session of each store that knows the bridge. Every store's dirty flag is
     * cleared whether or not the bridge was found.
     */
    public final void bridgeOn(final long bridgeId)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();

            if(itemStore.session.lookup(bridgeId) != null)
            {
                SessionController.initialize(itemStore.session);
            }
            else
            {
                new StringBuffer().append(
                        "bridgeOn - Failed to find a bridge for id:").append(
                        bridgeId).toString();
            }

            itemStore.session.dirty = false;
        }
    }

    /**
     * Wraps the single user in a one-element vector so observers get the same updateContacts call
     * as for a batch.
     */
    public final void notifyInvitation(final User user)
    {
        Vector vector = new Vector(1);
        vector.addElement(user);
        
        for(Enumeration enumeration = contactObservers.elements();
            enumeration.hasMoreElements();)
        {
            PrivateIntegrationListener observer = (PrivateIntegrationListener) enumeration.nextElement();
            observer.updateContacts(vector);
        }
    }

    final void notifyInvitations(final Vector invitations)
    {
    	for(Enumeration enumeration = contactObservers.elements();
            enumeration.hasMoreElements();)
        {
            PrivateIntegrationListener observer = (PrivateIntegrationListener) enumeration.nextElement();
            observer.updateContacts(invitations);
        }
    }

    /**
     * Records an incoming contact invitation with each contact observer's manager. Nothing happens
     * for a null contact or while the manager has no current form.
     */
    final void contactInvitationReceived(final User contact,
                                                final String message)
    {
        for(Enumeration enumeration = contactObservers.elements();
            enumeration.hasMoreElements();)
        {
            PrivateIntegrationListener eventHandler =
                (PrivateIntegrationListener) enumeration.nextElement();

            if(contact != null)
            {
                StringBuffer stringBuffer2 = new StringBuffer();
                stringBuffer2.append("contactInvitationReceived - ").append(
                        contact.toString()).append(", Message:").append(
                        message).toString();

                // The lookup uses both id and bridge id, so the same id on another bridge counts
                // as a different contact.
                User existing = eventHandler.contactManager.contactStorage.get(
                                    contact.id, contact.bridgeId);

                if(eventHandler.contactManager.currentForm != null)
                {
                    // The message is kept in pendingAdds keyed by contact id, replacing any
                    // earlier message for that id.
                    if(message != null)
                    {
                        eventHandler.contactManager.pendingAdds.put(new Long(
                                contact.id), message);
                    }

                    // A new contact is normalized, given state 1 and added. The status message
                    // then refers to the copy returned by addContact.
                    if(existing == null)
                    {
                        ContactManager.normalizeContact(contact);
                        contact.state = 1;
                        
                        existing =
                                eventHandler.contactManager.contactStorage.addContact(contact);
                        
                        ContactManager.postStatusMessage(eventHandler.contactManager,
                                existing, message);
                    }
                    else
                    {
                        // A known contact takes the incoming data through mergeFrom. If it is the
                        // user shown in the current form, or a personal contact, the listener is
                        // only touched with its id. Otherwise its state becomes its type with bit
                        // 0 set, so type 4 gives 5, and the status message is posted.
                        existing.mergeFrom(contact);
                        User personalContact = eventHandler.contactManager.currentForm.getCurrentUser();
                        
                        boolean equal = false;
                        
                        if(personalContact != null)
                        {
                            equal = personalContact.equals(existing);
                        }

                        if(equal || existing.isPersonalContact())
                        {
                            eventHandler.contactManager.listener.touch(
                                    existing.id);
                        }
                        else
                        {
                            existing.state = (existing.getType() | 1);
                            ContactManager.postStatusMessage(eventHandler.contactManager,
                                    existing, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls onReady on every connection observer while holding the observers monitor.
     */
    public final void notifyConnected()
    {
        synchronized(observers)
        {
            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onReady();
            }
        }
    }

    /**
     * The four presence methods below pass a group and its payload to every DownloadListener:
     * updates go to onMessage, timeouts to onProgress, lists to onListReceived and changes to
     * onConnected. Unlike the connection methods, they do not lock their table.
     */
    final void notifyPresenceUpdate(final GroupSummary group,
                                           final GroupContact params)
    {
        for(Enumeration enumeration = presenceObservers.elements();
            enumeration.hasMoreElements();)
        {
            DownloadListener observer = (DownloadListener) 
            								 enumeration.nextElement();
            observer.onMessage(group, params);
        }
    }

    final void notifyPresenceTimeout(final GroupSummary group, final long threadId)
    {
        for(Enumeration enumeration = presenceObservers.elements();
            enumeration.hasMoreElements();)
        {
            DownloadListener observer = (DownloadListener) enumeration
            								.nextElement();
            observer.onProgress(group, threadId);
        }
    }

    final void notifyPresenceList(final GroupSummary group, final Vector params)
    {
        for(Enumeration enumeration = presenceObservers.elements();
            enumeration.hasMoreElements();)
        {
            DownloadListener observer = (DownloadListener) enumeration
            									.nextElement();
            observer.onListReceived(group, params);
        }
    }

    final void notifyPresenceChange(final GroupSummary group)
    {
        for(Enumeration enumeration = presenceObservers.elements();
            enumeration.hasMoreElements();)
        {
            DownloadListener observer = (DownloadListener) enumeration.nextElement();
            observer.onConnected(group);
        }
    }

    /**
     * Forwards the network mode and flags to each status observer's contact controller, but only
     * when one of them differs from the last values sent.
     */
    public final void updateStatus(final int value, int flags)
    {
        
        if((this.mode != value) || (flags != status))
        {
            // Flags of -1 mean keep the previous flags. Stored flags are never -1, so such a call
            // always passes the check above: with mode 3 and flags 5 stored, updateStatus(3, -1)
            // notifies again with 3 and 5.
            if(flags == -1)
            {
                flags = status;
            }

            // Both values are stored before the loop, so a repeat call with the same values made
            // during notification is ignored.
            this.mode = value;
            status = flags;
            synchronized(statusObservers)
            {
                for(Enumeration enumeration = statusObservers.elements();
                    enumeration.hasMoreElements();)
                {
                    SessionCallback sessionCallback =
                                    (SessionCallback) enumeration.nextElement();
                    
                    ContactController.applyNetworkState(
                                                  sessionCallback.contactController,
                                                  value, flags);
                }
            }
        }
    }

    /**
     * Merges newly learned bridge types into each store's stream source, then saves the queued
     * bridges whose type is now known. A null or empty table, or a store without a stream source,
     * skips that store.
     */
    final void processBridgeTypes(Hashtable hashtable)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            
            if((hashtable != null) &&
               (itemStore.session.streamSource != null) &&
               !hashtable.isEmpty())
            {
                synchronized(itemStore.session.streamSource)
                {
                    Enumeration enumeration1 = hashtable.elements();

                    // A value that is not a ServiceEntry ends the merge for this store. Entries
                    // already put stay, the rest are skipped, and the exception is discarded.
                    try
                    {
                        while(enumeration1.hasMoreElements())
                        {
                            ServiceEntry entry = (ServiceEntry) enumeration1.nextElement();

                            // Any existing entry with the same code is removed first, so the new
                            // entry replaces it.
                            int code = entry.code;
                            
                            if(itemStore.session.streamSource.get(
                                               code) !=
                               null)
                            {
                                itemStore.session.streamSource.remove(code);
                            }
                            
                            itemStore.session.streamSource.put(entry);
                        }
                    }
                    catch(ClassCastException classcastexception)
                    {
                    }
                }

                synchronized(itemStore.items)
                {
                    // Walks items from the end, so removeElementAt(i) only shifts elements already
                    // visited.
                    for(int i = itemStore.items.size() - 1; i >= 0; i--)
                    {
                        Bridge bridge = (Bridge) itemStore.items.elementAt(i);
                        
                        // Bridges whose type is still unknown stay queued for a later call.
                        if(itemStore.session.streamSource.get((int) bridge.bridgeType) == null)
                        {
                            new StringBuffer().append(
                                    "listOfSupportedBridgesReceived - Not bridge type stored for the bridge:").append(
                                    bridge.toString()).toString();
                        }
                        else
                        {
                            itemStore.items.removeElementAt(i);
                            itemStore.saveItem(bridge);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each bridge observer's controller first stores the raw options and is then notified, in that
     * order.
     */
    final void propagateBridgeEvent(AccessList event)
    {
        for(Enumeration enumeration = bridgeObservers.elements();
            enumeration.hasMoreElements();)
        {
            SessionCallback observer =
                (SessionCallback) enumeration.nextElement();
            
            ContactController.setServiceOptionsRaw(
                    observer.contactController, event);

            ContactController.notifyServiceOptions(
                    observer.contactController, event);
        }
    }

    /**
     * Passes the error text to every connection observer's onError under the observers monitor.
     */
    public final void notifyMessage(final String message)
    {
        synchronized(observers)
        {
            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onError(message);
            }
        }
    }

    /**
     * Tells each connection observer about a completed logon through onItem. A null identifier
     * throws NullPointerException at toString before any observer is called.
     */
    final void notifyLogonSuccess(final NamedIdentifier identifier)
    {
        new StringBuffer().append("notifyLogonSuccess: ").append(identifier.toString()).toString();
        synchronized(observers)
        {
            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onItem(identifier);
            }
        }
    }

    /**
     * Every transfer observer gets the same message through onTransfer.
     */
    final void notifyTransferStarted(final Message message)
    {
        for(Enumeration enumeration = transferObservers.elements();
            enumeration.hasMoreElements();)
        {
            ChatEventHandler observer =
                (ChatEventHandler) enumeration.nextElement();
            observer.onTransfer(message);
        }
    }

    /**
     * For every transfer observer, tryStart runs on the message. The message is then dispatched if
     * the host's conversation store already has a conversation for its sender; otherwise
     * acceptIfPresent returns null and null is dispatched.
     */
    final void notifyTransferCompleted(final Message message)
    {
        for(Enumeration enumeration = transferObservers.elements();
            enumeration.hasMoreElements();)
        {
            ChatEventHandler eventHandler =
                (ChatEventHandler) enumeration.nextElement();

            // tryStart runs once per observer, not once per message.
            message.tryStart();
            
            Message existing = eventHandler.host.conversationStore.acceptIfPresent(
                                                         message,
                                                         message.sender);
            
            eventHandler.host.dispatchMessage(existing);
        }
    }

    /** A message the server acknowledged is shown as sent. */
    final void notifyTransferAcknowledged(final Message message)
    {
        message.state = 2;
        for(Enumeration enumeration = transferObservers.elements();
            enumeration.hasMoreElements();)
        {
            ((ChatEventHandler) enumeration.nextElement()).host.dispatchMessage(message);
        }
    }

    /**
     * Passes the online flag to every connection observer's onStatus under the observers monitor.
     */
    public final void notifyOnlineChanged(final boolean online)
    {
        synchronized(observers)
        {
            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onStatus(online);
            }
        }
    }

    /**
     * Passes the media type, address and caller id unchanged to every connection observer's
     * onUpdate.
     */
    public final void notifyDialog(final String mediaType,
                                          final String address,
                                          final String callerId)
    {
        synchronized(observers)
        {
            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onUpdate(mediaType, address, callerId);
            }
        }
    }

    /**
     * Calls onStop on every connection observer under the observers monitor.
     */
    final void notifySignOut()
    {
        synchronized(observers)
        {
            new StringBuffer().append(
                    "nofitfySignOut(): Notifying ").append(
                    observers.size()).append(" observers.").toString();

            for(Enumeration enumeration = observers.elements();
                enumeration.hasMoreElements();)
            {
                ConnectionListener2 observer =
                    (ConnectionListener2) enumeration.nextElement();
                observer.onStop();
            }
        }
    }

    /**
     * Hands the data for eventId to the carrier stored earlier and forgets that carrier, so one
     * event completes a carrier only once. An id with no stored carrier is ignored. Null data
     * reaches the carrier as null; otherwise it arrives as a byte array built from the slice.
     */
    public final void completeCallback(final int eventId, final ByteSlice data)
    {
        LockedBytes carrier = (LockedBytes) pendingCallbacks
        										.remove(new Long(eventId));

        if(carrier != null)
        {
            if(data == null)
            {
                carrier.setData(null);
            }
            else
            {
                carrier.setData(data.toByteArray());
            }
        }
    }

    /**
     * Sets the same current name on the session of every store.
     */
    final void setBridgeAddress(final String currentName)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            itemStore.session.currentName = currentName;
        }
    }

    /**
     * Sets the new index on each bridge observer's API client, then calls every waiter, in vector
     * order, with that index.
     */
    final void updateBridgeLevel(final int index)
    {
        for(Enumeration enumeration = bridgeObservers.elements();
            enumeration.hasMoreElements();)
        {
            SessionCallback sessionCallback =
                (SessionCallback) enumeration.nextElement();
            
            PendingItem pendingItem = ContactController.getApiClient(
                                  sessionCallback.contactController);
            
            pendingItem.index = index;
            
            for(int i = 0; i < pendingItem.waiters.size(); i++)
            {
                IndexListener indexListener =
                    (IndexListener) pendingItem.waiters.elementAt(i);
                indexListener.onIndexChanged(pendingItem.index);
            }
        }
    }

    /**
     * Hands the invited user to each bridge observer's contact controller.
     */
    final void notifyBridgeInvitation(final User user)
    {
        for(Enumeration enumeration = bridgeObservers.elements();
            enumeration.hasMoreElements();)
        {
            SessionCallback observer =
                (SessionCallback) enumeration.nextElement();
            observer.contactController.setContact(user);
        }
    }

    /**
     * Caches a nickname, status text and presence for the bridge id in every store's groups table,
     * replacing any earlier entry. routeBridgeMessage and bridgeContactsReceived read it back. The
     * int id is widened into a Long, so it equals the Long keys built from long bridge ids in
     * those lookups.
     */
    public final void registerBridgeService(final int id,
                                                   final String currentName,
                                                   final String currentStatus,
                                                   final int state)
    {
        for(Enumeration enumeration = bridges.elements();
            enumeration.hasMoreElements();)
        {
            ItemStore itemStore = (ItemStore) enumeration.nextElement();
            
            CacheEntry record = new CacheEntry(currentName,
                                                                 currentStatus,
                                                                 Presence.fromCode(state));
            
            itemStore.session.groups.put(new Long(id), record);
        }
    }
}
