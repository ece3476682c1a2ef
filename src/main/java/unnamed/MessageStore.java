package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton store of the user's bridges (accounts on other IM networks), the networks being
 * registered (by transaction) and a per-bridge index of bridge contacts; the listeners table is
 * used as a set. It keeps the user's own account too, as the session manager's roster.
 */
public final class MessageStore extends Registrable
    implements BridgeLookup
{

    private Hashtable records;
    private Hashtable listeners;
    private Hashtable items;
    private Hashtable tagIndex;
    private static final Object marker = new Object();
    private boolean dirty;
    private static MessageStore instance = new MessageStore();
    private ContactSourceListener listener;
    private final ConnectionContext account = new ConnectionContext();

    public static MessageStore getInstance()
    {
        return instance;
    }

    private MessageStore()
    {
        records = new Hashtable();
        listeners = new Hashtable();
        items = new Hashtable();
        tagIndex = new Hashtable();
        listener = new ContactSourceListener(this);
    }

    public final void addListener(BridgeListener updatelistener)
    {
        // The marker value only makes the table act as a set; adding the same listener twice keeps
        // one entry.
        listeners.put(updatelistener, marker);
    }

    public final void removeItem(Contact2 chatcallback)
    {
        if(chatcallback != null)
        {
            // Tagged contacts must be dropped before the entry leaves the items table, because
            // releaseItem looks the entry up by id.
            releaseItem(chatcallback.lastSeenTime);
            items.remove(new Long(chatcallback.lastSeenTime));
            target.sendBridgeUpdate(chatcallback.lastSeenTime);
        }
    }

    public final void attach(PacketHandler messageprotocol)
    {
        setTarget(messageprotocol);
        SessionManager.getInstance().setContext(this);
        // The protocol client hands its bridge events to the session listener, and its
        // connection's course to the same listener as a source listener.
        ChatProtocolClient.addSessionListener(listener);
        ChatProtocolClient.addConnectionListener(listener);
    }

    /**
     * The user's own account.
     */
    public final ConnectionContext getEventSource()
    {
        return account;
    }

    public final void addRecord(NetworkType network)
    {
        // Any added record marks the store dirty until clearDirtyFlag resets it.
        dirty = true;
        long id = target.registerBridge(network.getId());
        records.put(new Long(id), network);
    }

    public final Contact2 findBridge(long id)
    {
        return (Contact2)items.get(new Long(id));
    }

    public final Contact2[] getItems()
    {
        Enumeration enumeration = items.elements();
        Contact2 bridges[] = new Contact2[items.size()];
        int i = 0;
        // The array is sized before iterating, so the table must not change between size() and the
        // end of the loop.
        for(; enumeration.hasMoreElements(); bridges[i++] = (Contact2)enumeration.nextElement());
        return bridges;
    }

    /**
     * With toggle true the entry is toggled; false releases and unlocks a non-idle entry, then
     * sets it offline. The entry for the id must exist or this throws.
     */
    public final void updateItem(long id, boolean toggle)
    {
        if(toggle)
        {
            this.toggleItem(id);
            return;
        }
        Contact2 bridge;
        if(!(bridge = findBridge(id)).isOffline())
        {
            this.releaseItem(id);
            this.target.sendBridgeOff(id);
        }
        bridge.setPresence(Statuses.OFFLINE);
    }

    private void toggleItem(long id)
    {
        Contact2 bridge;
        // An offline bridge is brought on and moves to connecting; any other state moves to online.
        if((bridge = findBridge(id)).isOffline())
        {
            target.sendBridgeOn(id);
            bridge.setPresence(Statuses.CONNECTING);
            return;
        } else
        {
            setItemStatus(id, Statuses.ONLINE);
            return;
        }
    }

    public final void setItemStatus(long id, StatusCode status)
    {
        target.sendBridgeStatus(id, status);
        findBridge(id).setPresence(status);
    }

    public final void setItemText(long id, String displayName, String statusMessage)
    {
        target.sendBridgeContactAdd(id, displayName, statusMessage);
        findBridge(id).setDisplayName(displayName);
        findBridge(id).setStatusMessage(statusMessage);
    }

    public final void addTag(BridgeContactData contact)
    {
        Hashtable contacts;
        // Each bridge gets its own inner table on first use; contacts act as both key and value, so
        // duplicates collapse.
        if((contacts = (Hashtable)tagIndex.get(contact.contact)) == null)
        {
            contacts = new Hashtable();
            tagIndex.put(contact.contact, contacts);
        }
        contacts.put(contact, contact);
    }

    public final void clearAll()
    {
        target.cancelBridgeRegister();
    }

    public final void storeAll(NetworkType network, Vector fields)
    {
        Hashtable values;
        values = new Hashtable();
        for(int i = 0; i < fields.size(); i++)
        {
            BridgeFieldEntry field;
            String tag;
            // A null value typed is stored as an empty string because Hashtable rejects null values.
            String value = (tag = (field = (BridgeFieldEntry)fields.elementAt(i)).hint) == null ? "" : tag;
            values.put(field.value, value);
        }

        target.registerBridgeFields(values);
    }

    private void releaseItem(long id)
    {
        Contact2 bridge = findBridge(id);
        Hashtable contacts;
        // With no index entry for this bridge the array is empty and nothing is dropped.
        Contact bridgeContacts[] = new Contact[(contacts = (Hashtable)tagIndex.get(bridge)) != null ? contacts.size() : 0];
        if(contacts != null)
        {
            int i = 0;
            Enumeration enumeration = contacts.keys();
            while(enumeration.hasMoreElements()) 
                bridgeContacts[i++] = (Contact)enumeration.nextElement();
        }
        for(int j = 0; j < bridgeContacts.length; j++)
            ObjectStore.getInstance().release(bridgeContacts[j]);

    }

    /**
     * Clears items and the tag index before notifying listeners, so they observe an empty store.
     */
    final void update()
    {
        MessageStore chatstore;
        (chatstore = this).items.clear();
        chatstore.tagIndex.clear();
        Enumeration enumeration = chatstore.listeners.keys();
        while(enumeration.hasMoreElements()) 
        {
            ((BridgeListener)enumeration.nextElement()).onFinished();
        }
    }

    public static NetworkType[] getAllRecords()
    {
        return NetworkType.values();
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    public static Hashtable getRecordTable(MessageStore chatstore)
    {
        return chatstore.records;
    }

    public static Hashtable getListenerTable(MessageStore chatstore)
    {
        return chatstore.listeners;
    }

    public static boolean clearDirtyFlag(MessageStore chatstore)
    {
        // Always returns false, the value just assigned.
        return chatstore.dirty = false;
    }

    public static void releaseItemFor(MessageStore chatstore, long l)
    {
        chatstore.releaseItem(l);
    }

    public static Hashtable getItemTable(MessageStore chatstore)
    {
        return chatstore.items;
    }

    public static void hideItemFor(MessageStore chatstore, long l)
    {
        chatstore.toggleItem(l);
    }
}
