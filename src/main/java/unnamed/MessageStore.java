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

    public final void addRecord(NetworkType accountprofile)
    {
        // Any added record marks the store dirty until clearDirtyFlag resets it.
        dirty = true;
        long l = target.registerBridge(accountprofile.getId());
        records.put(new Long(l), accountprofile);
    }

    public final Contact2 findBridge(long id)
    {
        return (Contact2)items.get(new Long(id));
    }

    public final Contact2[] getItems()
    {
        Enumeration enumeration = items.elements();
        Contact2 aconversation[] = new Contact2[items.size()];
        int i = 0;
        // The array is sized before iterating, so the table must not change between size() and the
        // end of the loop.
        for(; enumeration.hasMoreElements(); aconversation[i++] = (Contact2)enumeration.nextElement());
        return aconversation;
    }

    /**
     * A true flag toggles the entry; false releases and unlocks a non-idle entry, then sets it
     * offline. The entry for the id must exist or this throws.
     */
    public final void updateItem(long id, boolean flag)
    {
        if(flag)
        {
            this.toggleItem(id);
            return;
        }
        Contact2 conversation;
        if(!(conversation = findBridge(id)).isOffline())
        {
            this.releaseItem(id);
            this.target.sendBridgeOff(id);
        }
        conversation.setPresence(Statuses.OFFLINE);
    }

    private void toggleItem(long id)
    {
        Contact2 conversation;
        // An offline bridge is brought on and moves to connecting; any other state moves to online.
        if((conversation = findBridge(id)).isOffline())
        {
            target.sendBridgeOn(id);
            conversation.setPresence(Statuses.CONNECTING);
            return;
        } else
        {
            setItemStatus(id, Statuses.ONLINE);
            return;
        }
    }

    public final void setItemStatus(long id, StatusCode devicestatus)
    {
        target.sendBridgeStatus(id, devicestatus);
        findBridge(id).setPresence(devicestatus);
    }

    public final void setItemText(long id, String s, String s1)
    {
        target.sendBridgeContactAdd(id, s, s1);
        findBridge(id).setDisplayName(s);
        findBridge(id).setStatusMessage(s1);
    }

    public final void addTag(BridgeContactData contact)
    {
        Hashtable hashtable1;
        // Each bridge gets its own inner table on first use; contacts act as both key and value, so
        // duplicates collapse.
        if((hashtable1 = (Hashtable)tagIndex.get(contact.contact)) == null)
        {
            hashtable1 = new Hashtable();
            tagIndex.put(contact.contact, hashtable1);
        }
        hashtable1.put(contact, contact);
    }

    public final void clearAll()
    {
        target.cancelBridgeRegister();
    }

    public final void storeAll(NetworkType accountprofile, Vector vector)
    {
        Hashtable hashtable1;
        hashtable1 = new Hashtable();
        for(int i = 0; i < vector.size(); i++)
        {
            BridgeFieldEntry namedboolean;
            String tag;
            // A null value typed is stored as an empty string because Hashtable rejects null values.
            String s = (tag = (namedboolean = (BridgeFieldEntry)vector.elementAt(i)).hint) == null ? "" : tag;
            hashtable1.put(namedboolean.value, s);
        }

        target.registerBridgeFields(hashtable1);
    }

    private void releaseItem(long id)
    {
        Contact2 conversation = findBridge(id);
        Hashtable hashtable;
        // With no index entry for this conversation the array is empty and nothing is dropped.
        Contact acontact[] = new Contact[(hashtable = (Hashtable)tagIndex.get(conversation)) != null ? hashtable.size() : 0];
        if(hashtable != null)
        {
            int i = 0;
            Enumeration enumeration = hashtable.keys();
            while(enumeration.hasMoreElements()) 
                acontact[i++] = (Contact)enumeration.nextElement();
        }
        Contact acontact1[] = acontact;
        for(int j = 0; j < acontact1.length; j++)
            ObjectStore.getInstance().release(acontact1[j]);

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
