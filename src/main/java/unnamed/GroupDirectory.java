/*
 * Keeps the local directory of groups and their member contacts, backed by two caches: groups for
 * group summaries and contacts for per-group contact entries. Two kinds of listener are served:
 * GroupEventListener objects in eventDispatcher receive directory-wide events, while ItemCallback
 * objects are registered per group id in a weak listener map. createGroup and updateGroup build
 * API requests from only the fields that are set, and failures are translated by mapServerError
 * into local codes before going to ErrorDispatcher. groupUpdated, distributeContacts and
 * removeGroupData keep the caches, the contact manager's relation counts and the listeners in step
 * as groups change.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GroupDirectory extends TrackerBase implements ItemFinder {
    public ContactManager contactManager;
    /**
     * Per-group ItemCallback registrations, keyed by RecordKey of the group id only, so one
     * registration covers every bridge that group id appears on.
     */
    private WeakListenerMap listeners = new WeakListenerMap();
    public ItemStore butlerStore;
    public ObjectCache groups = null;
    public ContactCache contacts = null;
    /**
     * Directory-wide listeners; each event is delivered by passing an event object to
     * forEachListener, and event objects are only built when listenerCount is non-zero.
     */
    public final WeakListenerList eventDispatcher = new WeakListenerList();
    public final GroupContactListener groupEvents = new GroupContactListener(this);
    public final RosterSink contactEvents = new RosterSink(this);
    /**
     * Coordinates createGroup callers: name holds the group currently being created (null when
     * idle), lock guards name and active, and stateLock is handed to the running request.
     */
    public final LockHolder pendingLock = new LockHolder();

    public final void addListener(final GroupEventListener groupEventListener) {
        this.eventDispatcher.addListener(groupEventListener);
    }

    /**
     * Negative group ids and null callbacks are ignored silently, the same rule
     * removeGroupListener applies, so a rejected add never needs a matching remove.
     */
    public final synchronized void addGroupListener(final long groupId, final ItemCallback itemCallback) {
        if (itemCallback == null || groupId < 0L) {
            return;
        }
        final RecordKey id = new RecordKey(groupId);
        this.listeners.addListener(id, itemCallback);
    }

    /**
     * Each cache is cleared under its own internal lock, so readers of one cache are never blocked
     * by the other being cleared; listeners are told afterwards with a single GroupRemovedEvent.
     */
    final void clearCaches() {
        final ContactCache contacts;
        synchronized ((contacts = this.contacts).caches) {
            contacts.caches.clear();
        }
        final ObjectCache groups;
        synchronized ((groups = this.groups).entries) {
            groups.entries.clear();
        }
        if (this.eventDispatcher.listenerCount() != 0) {
            final GroupRemovedEvent groupRemovedEvent = new GroupRemovedEvent();
            this.eventDispatcher.forEachListener(groupRemovedEvent);
        }
    }

    /**
     * Blank names are rejected and the name is sent lower-cased; optional texts are sent only when
     * non-blank, ids only when positive, and adult only when 1 or 2, while hidden and the terms
     * flag are always sent.
     */
    public final void createGroup(final String name, final String shortDescription, final String longDescription, final int languageId, final int categoryId, final int adult, final boolean hidden) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        final String groupName = name.toLowerCase();
        final long userId = Context.getInstance().getUserId();
        final ApiRequest request = new ApiRequest((byte) 0);
        request.action = "palringo.group.create";
        request.addParam("user_id", String.valueOf(userId));
        request.addParam("name", groupName);
        if (shortDescription != null && shortDescription.trim().length() > 0) {
            request.addParam("short_description", shortDescription);
        }
        if (longDescription != null && longDescription.trim().length() > 0) {
            request.addParam("long_description", longDescription);
        }
        if (languageId > 0) {
            request.addParam("language_id", String.valueOf(languageId));
        }
        if (categoryId > 0) {
            request.addParam("category_id", String.valueOf(categoryId));
        }
        if (adult == 1 || adult == 2) {
            request.addParam("adult", String.valueOf(adult));
        }
        request.addParam("hidden", hidden ? "1" : "0");
        request.addParam("agree_terms", "1");
        // Only one group creation may be pending at a time; wait for the previous one to finish.
        synchronized (this.pendingLock.lock) {
            // An interrupt is swallowed and the loop checks name again, so a caller keeps waiting
            // until the previous creation clears it rather than giving up.
            while (this.pendingLock.name != null) {
                try {
                    this.pendingLock.lock.wait();
                }
                catch (InterruptedException ex) {}
            }
            this.pendingLock.name = groupName;
        }
        // The request runs outside lock, so other callers can queue on lock meanwhile; stateLock
        // is handed over so the request can set pendingLock.active while it runs.
        request.executeWith(this.pendingLock.stateLock);
        final boolean active;
        // name is cleared and every waiter woken even when the request failed, so one failed
        // creation never blocks later ones; active is also reset so the next creation starts
        // false.
        synchronized (this.pendingLock.lock) {
            active = this.pendingLock.active;
            this.pendingLock.name = null;
            this.pendingLock.active = false;
            this.pendingLock.lock.notifyAll();
        }
        // When active was set during the request, the outcome is treated as handled and no error
        // is reported, whatever isSuccess says.
        if (active || request.isSuccess()) {
            return;
        }
        final int errorCode = request.getErrorCode();
        final String errorMessage = request.getErrorMessage();
        // Code 9000 with the duplicate-name message is reported as local code 11; any other
        // message under 9000 falls through with no report.
        switch (errorCode) {
            case 9000:
                if (errorMessage.equals("a group by that name already exists")) {
                    this.reportFailure(groupName, 2, 11);
                    return;
                }
                break;
            // Every other code, including 0, is reported with error type 2 and the mapped local
            // code, for example 3000 becomes 13.
            default:
                this.reportFailure(groupName, 2, mapServerError(errorCode));
                break;
        }
    }

    /**
     * Works on an existing group only: the name is looked up in the groups cache and nothing is
     * sent when it is blank or unknown. A null hidden leaves the flag out of the request entirely.
     */
    public final void updateGroup(final String name, final String shortDescription, final String longDescription, final int languageId, final int categoryId, final int adult, final Boolean hidden, final String password) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        final long userId = Context.getInstance().getUserId();
        final Member group = this.getGroupByName(name);
        if (group == null) {
            return;
        }
        final long groupId = group.id;
        final ApiRequest request = new ApiRequest((byte) 0);
        request.action = "palringo.group.update";
        request.addParam("user_id", String.valueOf(userId));
        request.addParam("group_id", String.valueOf(groupId));
        if (shortDescription != null && shortDescription.trim().length() != 0) {
            request.addParam("short_description", shortDescription);
        }
        if (longDescription != null && longDescription.trim().length() != 0) {
            request.addParam("long_description", longDescription);
        }
        if (languageId > 0) {
            request.addParam("language_id", String.valueOf(languageId));
        }
        if (categoryId > 0) {
            request.addParam("category_id", String.valueOf(categoryId));
        }
        // Any positive adult value is sent here, whereas createGroup only sends 1 or 2.
        if (adult > 0) {
            request.addParam("adult", String.valueOf(adult));
        }
        if (hidden != null) {
            request.addParam("hidden", hidden.booleanValue() ? "1" : "0");
        }
        if (password != null && password.trim().length() != 0) {
            request.addParam("password", password);
        }
        // Runs without pendingLock, so updates are not queued behind creations or each other.
        request.execute();
        if (!request.isSuccess()) {
            final int errorCode = request.getErrorCode();
            request.getErrorMessage();
            // Update failures use error type -1, distinguishing them from creation failures, which
            // use 2.
            ErrorDispatcher.dispatchResponse(IntTriple.of(-1, mapServerError(errorCode)));
        }
    }

    /**
     * Listeners learn the failing group name through GroupFailedEvent before the error triple is
     * dispatched; the dispatch happens even with no listeners.
     */
    public final void reportFailure(final String name, final int errorType, final int errorCode) {
        if (this.eventDispatcher.listenerCount() != 0) {
            final GroupFailedEvent groupFailedEvent = new GroupFailedEvent(name);
            this.eventDispatcher.forEachListener(groupFailedEvent);
        }
        ErrorDispatcher.dispatchResponse(IntTriple.of(errorType, errorCode));
    }

    /**
     * Maps server codes to local error codes: 0 to 0, 3000 to 13, 4000 to 2, and everything else,
     * 8000 included, to 1.
     */
    private static int mapServerError(final int errorCode) {
        switch (errorCode) {
            case 0: {
                return 0;
            }
            case 3000: {
                return 13;
            }
            case 4000: {
                return 2;
            }
            default: {
                if (errorCode != 8000) {
                    new StringBuffer().append("Unexpected error code from server: ").append(errorCode).toString();
                }
                return 1;
            }
        }
    }

    public final GroupSummary[] getGroups() {
        if (this.groups != null) {
            return this.groups.values();
        }
        return null;
    }

    /**
     * Shortcut that looks the group up with bridge id -1.
     */
    public final GroupSummary findById(final long groupId) {
        return this.findById(groupId, -1L);
    }

    public final GroupSummary findById(final long groupId, final long bridgeId) {
        if (this.groups != null) {
            return this.groups.get(groupId, bridgeId);
        }
        return null;
    }

    public final GroupSummary getGroupByName(final String name) {
        return this.groups.findByName(name);
    }

    public final GroupContact getContact(final long groupId, final long bridgeId, final long contactId) {
        return this.contacts.getEntry(groupId, bridgeId, contactId);
    }

    public final Vector getContacts(final long groupId, final long bridgeId) {
        return this.contacts.getEntries(groupId, bridgeId);
    }

    /**
     * Re-fetches the cached instance with the same id and bridge id as the given summary, so
     * callers can merge into the stored object rather than the incoming one.
     */
    final GroupSummary findMatchingGroup(final GroupSummary groupSummary) {
        if (this.groups != null && groupSummary != null) {
            return this.groups.get(groupSummary.id, groupSummary.bridgeId);
        }
        return null;
    }

    public final void removeGroup(final GroupSummary groupSummary) {
        this.listener.flush(groupSummary.id);
    }

    /**
     * Groups cached users by group: for each cached group it keeps users on that group's bridge
     * that have a contact entry in that group, and fires fireContactsArrived once per group with a
     * non-empty result. With users A on bridge 0 and B on bridge 2 and a bridge-0 group whose
     * entries include A, that group receives [A] only.
     */
    final void distributeContacts(final Vector users) {
        if (this.contactManager == null || users == null || users.size() == 0) {
            return;
        }
        final GroupSummary[] values = this.groups.values();
        if (values == null || values.length == 0) {
            return;
        }
        for (int i = 0; i < values.length; ++i) {
            final GroupSummary groupSummary = values[i];
            final long bridgeId = groupSummary.bridgeId;
            final long id = groupSummary.id;
            final Vector groupUsers = new Vector<User>(10, 10);
            for (int j = 0; j < users.size(); ++j) {
                final User user = (User) users.elementAt(j);
                // Both checks are needed because the contacts cache is keyed per group and bridge,
                // so a user id alone could match an entry on another bridge.
                if (user.bridgeId == bridgeId && this.contacts.getEntry(id, bridgeId, user.id) != null) {
                    groupUsers.addElement(user);
                }
            }
            if (groupUsers.size() != 0) {
                this.contactManager.fireContactsArrived(groupUsers, groupSummary);
            }
        }
    }

    /**
     * Despite the name, every call sends a GroupCreatedEvent; groupUpdated uses it for merged
     * groups too.
     */
    final void fireGroupEvent(final GroupSummary groupSummary) {
        if (this.eventDispatcher.listenerCount() == 0) {
            return;
        }
        final GroupCreatedEvent groupCreatedEvent = new GroupCreatedEvent(groupSummary);
        this.eventDispatcher.forEachListener(groupCreatedEvent);
    }

    /**
     * Registers a GroupStoredEvent for the summary under its id in the per-group listener map; a
     * null summary is ignored.
     */
    private void storeGroup(final GroupSummary groupSummary) {
        if (groupSummary == null) {
            return;
        }
        final GroupStoredEvent groupStoredEvent = new GroupStoredEvent(groupSummary);
        final RecordKey id = new RecordKey(groupSummary.id);
        this.listeners.addListener(id, groupStoredEvent);
    }

    public final void removeListener(final GroupEventListener groupEventListener) {
        this.eventDispatcher.removeListener(groupEventListener);
    }

    /**
     * Removes every per-group registration of this callback across all group ids.
     */
    public final synchronized void addCallback(final ItemCallback itemCallback) {
        this.listeners.removeAllFor(itemCallback);
    }

    public final synchronized void removeGroupListener(final long groupId, final ItemCallback itemCallback) {
        if (itemCallback == null || groupId < 0L) {
            return;
        }
        final RecordKey id = new RecordKey(groupId);
        this.listeners.removeListener(id, itemCallback);
    }

    final void dispatch() {
        this.clearCaches();
    }

    /**
     * An unknown group is dropped; the cache, listeners and store are only touched when mergeFrom
     * returns true, so a merge that changes nothing produces no events.
     */
    final void groupUpdated(final GroupSummary groupSummary) {
        final GroupSummary matchingGroup = this.findMatchingGroup(groupSummary);
        if (matchingGroup == null) {
            new StringBuffer().append("PrivateGroupIntegrationListener.groupUpdated - group cannot be updated:").append(groupSummary.getDisplayName()).toString();
            return;
        }
        if (matchingGroup.mergeFrom(groupSummary)) {
            this.groups.put(matchingGroup);
            this.fireGroupEvent(matchingGroup);
            this.storeGroup(matchingGroup);
        }
    }

    /**
     * Tears down one group's data in order: the membership relations, then the contact cache
     * entry, then the group entry itself, then listener notification.
     */
    static void removeGroupData(final GroupDirectory directory, final GroupSummary groupSummary) {
        if (groupSummary == null) {
            return;
        }
        final long id = groupSummary.id;
        final long bridgeId = groupSummary.bridgeId;
        Vector groupContacts;
        // Each member's relation count on the contact manager is decremented once per group entry;
        // members the manager no longer knows are skipped and still removed from the vector.
        if (directory.contactManager != null && (groupContacts = directory.contacts.getEntries(id, bridgeId)) != null) {
            final ContactManager manager = directory.contactManager;
            final long contactBridgeId = groupSummary.bridgeId;
            final Enumeration elements = groupContacts.elements();
            while (elements.hasMoreElements()) {
                final GroupContact groupContact = (GroupContact) elements.nextElement();
                final Member contact = manager.getContact(groupContact.contactId, contactBridgeId);
                if (contact == null) {
                    new StringBuffer().append("onGroupContactsRemoved: Missing contact ID:").append(groupContact.contactId).append(" on bridge ID:").append(contactBridgeId).toString();
                    continue;
                }
                contact.decrementRelations();
            }
            groupContacts.removeAllElements();
        }
        final ContactCache contactCache = directory.contacts;
        // The removed per-group table is cleared as well as detached, so any holder of a reference
        // to it also sees it empty.
        synchronized (contactCache.caches) {
            final Hashtable hashtable = (Hashtable) contactCache.caches.remove(new RecordKey(id, bridgeId));
            if (hashtable != null) {
                hashtable.clear();
            }
        }
        // A group that still has relations stays cached but disabled with zero members; only a
        // group with no relations is removed from the cache.
        if (groupSummary.relationCount > 0) {
            groupSummary.enabled = new Boolean(false);
            groupSummary.memberCount = 0;
            directory.groups.put(groupSummary);
        }
        else {
            final ObjectCache groups = directory.groups;
            final long groupId = groupSummary.id;
            final long groupBridgeId = groupSummary.bridgeId;
            if (groupId >= 0L) {
                // The cache key uses -1 for any bridge id of zero or less, so a group on bridge 0
                // is removed under the same key as one with no bridge; negative group ids are
                // never removed.
                final RecordKey key = new RecordKey(groupId, (groupBridgeId > 0L) ? groupBridgeId : -1L);
                synchronized (groups.entries) {
                    groups.entries.remove(key);
                }
            }
        }
        if (directory.eventDispatcher.listenerCount() != 0) {
            final UnbindVisitor unbindVisitor = new UnbindVisitor(groupSummary);
            directory.eventDispatcher.forEachListener(unbindVisitor);
        }
    }
}
