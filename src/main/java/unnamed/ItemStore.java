/*
 * Keeps a session's bridge records in step with its contact storage. clearGroup drops every stored
 * entry belonging to one bridge id and deletes the related conversations. When listeners are
 * registered, it also reports each removed user to them. saveItem merges an incoming bridge into
 * the cached copy, or adds it when new. It sets presence for bridges that are connected but not
 * attached, then either notifies listeners of a new bridge or stores a changed one.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemStore {
    public final SessionController session;
    public Vector items;

    public ItemStore(SessionController session) {
        this.session = session;
        this.items = new Vector();
    }

    public final void clearGroup(long groupId) {
        ContactManager contactManager;
        SessionController session = this.session;

        // Without session state there is no contact storage, so the call does nothing; ids of zero
        // or below are ignored as well.
        if (session.sessionState == null) {
            return;
        }

        contactManager = this.session.sessionState;

        if (groupId > 0L) {
            boolean hasEvents;
            Vector removedConversations;

            synchronized (contactManager.eventQueue) {
                // Listener count is read under the queue's own lock; with no listeners the
                // conversation lookup below is skipped entirely.
                hasEvents = contactManager.eventQueue.listenerCount() != 0;
            }

            removedConversations = null;
            if (hasEvents) {
                RecordIdFilter filter = new RecordIdFilter(groupId);
                // Runs before the removal loop on the same storage, so it sees the entries as they
                // were before this bridge's entries are removed.
                removedConversations = contactManager.contactStorage.filter(filter);
            }

            int i;

            BridgedEntryCache cache = contactManager.contactStorage;
            Enumeration entryKeys;

            // Held for the whole scan so both maps, entries and entriesByBridge, change together.
            synchronized (cache.entries) {
                entryKeys = cache.entries.keys();

                while (entryKeys.hasMoreElements()) {
                    Object key = entryKeys.nextElement();
                    Member current = (User) cache.entries.get(key);

                    // drop every entry of the bridge from both indexes
                    if (current.hasBridge() && current.bridgeId == groupId) {
                        cache.entriesByBridge.remove(new RecordKey(current.id, current.bridgeId));
                        cache.entries.remove(key);
                    }
                }
            }

            if (removedConversations != null) {
                for (i = 0; i < removedConversations.size(); ++i) {
                    User removedEntry = (User) removedConversations.elementAt(i);
                    GroupList.getInstance().deleteConversation(removedEntry);
                }


                // Checked again after the deletions, since listeners may have gone in the
                // meantime; if none remain no events are built.
                if (contactManager.eventQueue.listenerCount() == 0) {
                    return;
                }

                if (removedConversations != null && removedConversations.size() != 0) {
                    Enumeration recentIterator = removedConversations.elements();

                    while (recentIterator.hasMoreElements()) {
                        User recentUser = (User) recentIterator.nextElement();
                        UserEvent event = new UserEvent(recentUser);
                        contactManager.eventQueue.forEachListener(event);
                    }
                }
            }
        }
    }

    public final void saveItem(Bridge bridge) {
        if (bridge == null) {
            return;
        }

        // i acts as a flag, 1 when the bridge was already cached, and updated counts how many
        // fields were copied into the cached copy.
        int i = 0;
        int updated = 0;
        Bridge existing;

        existing = this.session.contactCache.lookup(bridge.bridgeId);

        SessionController session;
        if (existing != null) {
            i = 1;
            updated = 0;

            Bridge source = bridge;

            // copy every field the incoming bridge actually carries
            if (source != null && existing != source) {
                // null, or -1 for the numeric fields, means the incoming bridge does not carry
                // that field, so the cached value is kept. An incoming bridge with only a nickname
                // gives updated = 1.
                if (source.username != null) {
                    existing.username = source.username;
                    ++updated;
                }

                if (source.nickname != null) {
                    existing.nickname = source.nickname;
                    ++updated;
                }

                if (source.statusMessage != null) {
                    existing.statusMessage = source.statusMessage;
                    ++updated;
                }

                if (source.state != -1) {
                    existing.state = source.state;
                    ++updated;
                }

                if (source.domain != null) {
                    existing.domain = source.domain;
                    ++updated;
                }

                if (source.avatarUrl != null) {
                    existing.avatarUrl = source.avatarUrl;
                    ++updated;
                }

                if (source.bridgeType != -1L) {
                    existing.bridgeType = source.bridgeType;
                    ++updated;
                }
            }

            // From here on the cached instance is the one worked on, so callers holding it see the
            // merged values.
            bridge = existing;
        }


        if (bridge.isConnected() && !bridge.isAttached()) {
            this.session.startRecord(bridge);
            // Connected but not attached bridges get a record started and are marked CONNECTING if
            // detached, otherwise ONLINE.
            bridge.details = bridge.isDetached() ? Presence.CONNECTING : Presence.ONLINE;
        }

        // A new bridge is cached and announced to every dispatcher listener. A known bridge is
        // only stored again when at least one field changed, so an identical or empty update
        // writes nothing.
        if (i == 0) {
            this.session.contactCache.add(bridge);

            session = this.session;
            ItemFilter filter = new ItemFilter(bridge);
            session.eventDispatcher.forEachListener(filter);
        } else if (updated != 0) {
            this.session.storeRecord(bridge);
        }
    }
}
