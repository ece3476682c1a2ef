package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton store of conversation entries, per-network records and a per-key index of bridge
 * contacts; the listeners table is used as a set.
 */
public final class MessageStore extends Updatable
    implements LongKeyLookup
{

    private Hashtable records;
    private Hashtable listeners;
    private Hashtable items;
    private Hashtable tagIndex;
    private static final Object marker = new Object();
    private boolean dirty;
    private static MessageStore instance = new MessageStore();
    private ContactSourceListener listener2;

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
        listener2 = new ContactSourceListener(this);
    }

    public final void addListener(StepCallback updatelistener)
    {
        // The marker value only makes the table act as a set; adding the same listener twice keeps
        // one entry.
        listeners.put(updatelistener, marker);
    }

    public final void removeItem(ContactEntry chatcallback)
    {
        if(chatcallback != null)
        {
            // Tagged contacts must be dropped before the entry leaves the items table, because
            // releaseItem looks the entry up by id.
            releaseItem(chatcallback.id);
            items.remove(new Long(chatcallback.id));
            ((Updatable) (this)).listener.hideItem(chatcallback.id);
        }
    }

    public final void attach(SessionProtocolV1 messageprotocol)
    {
        super.attach(messageprotocol);
        ContactSourceListener contactsourcelistener = listener2;
        SessionProtocolV1 messageprotocol1 = messageprotocol;
        // Registers the contact listener in the protocol's accounts table, keyed by itself, before
        // adding it as a source listener.
        if(contactsourcelistener != null)
            messageprotocol1.accounts.put(contactsourcelistener, contactsourcelistener);
        messageprotocol.addSourceListener(listener2);
    }

    public final void addRecord(ImNetwork accountprofile)
    {
        // Any added record marks the store dirty until clearDirtyFlag resets it.
        dirty = true;
        long l = ((Updatable) (this)).listener.lookupValue(accountprofile.getCode());
        records.put(new Long(l), ((Object) (accountprofile)));
    }

    public final ContactEntry getItem(long id)
    {
        return (ContactEntry)items.get(new Long(id));
    }

    public final ContactEntry[] getItems()
    {
        Enumeration enumeration = items.elements();
        ContactEntry aconversation[] = new ContactEntry[items.size()];
        int i = 0;
        // The array is sized before iterating, so the table must not change between size() and the
        // end of the loop.
        for(; enumeration.hasMoreElements(); aconversation[i++] = (ContactEntry)enumeration.nextElement());
        return aconversation;
    }

    /**
     * A true flag toggles the entry; false releases and unlocks a non-idle entry, then sets it
     * offline. The entry for the id must exist or this throws.
     */
    public final void updateItem(long id, boolean flag)
    {
        long l = id;
        MessageStore chatstore = this;
        if(flag)
        {
            chatstore.toggleItem(l);
            return;
        }
        ContactEntry conversation;
        if(!(conversation = getItem(l)).isIdle())
        {
            chatstore.releaseItem(l);
            ((Updatable) (chatstore)).listener.unlockItem(l);
        }
        conversation.setState(DeviceType.OFFLINE);
    }

    private void toggleItem(long id)
    {
        ContactEntry conversation;
        // An idle entry is locked and moves to connecting; any other state moves to online.
        if((conversation = getItem(id)).isIdle())
        {
            ((Updatable) (this)).listener.lockItem(id);
            conversation.setState(DeviceType.CONNECTING);
            return;
        } else
        {
            setItemStatus(id, DeviceType.ONLINE);
            return;
        }
    }

    public final void setItemStatus(long id, ErrorCode devicestatus)
    {
        ((Updatable) (this)).listener.setStateFor(id, devicestatus);
        getItem(id).setState(devicestatus);
    }

    public final void setItemText(long id, String s, String s1)
    {
        ((Updatable) (this)).listener.addRecord(id, s, s1);
        getItem(id).setNickname(s);
        getItem(id).setStatusMessage(s1);
    }

    public final void addTag(BridgeContact contact)
    {
        Hashtable hashtable1;
        // Each key gets its own inner table on first use; contacts act as both key and value, so
        // duplicates collapse.
        if((hashtable1 = (Hashtable)tagIndex.get(contact.key)) == null)
        {
            hashtable1 = new Hashtable();
            tagIndex.put(contact.key, hashtable1);
        }
        hashtable1.put(contact, ((Object) (contact)));
    }

    public final void clearAll()
    {
        ((Updatable) (this)).listener.clearAll();
    }

    public final void storeAll(ImNetwork accountprofile, Vector vector)
    {
        Hashtable hashtable1;
        hashtable1 = new Hashtable();
        for(int i = 0; i < vector.size(); i++)
        {
            NamedFlag namedboolean;
            String tag;
            // A null tag is stored as an empty string because Hashtable rejects null values.
            String s = (tag = (namedboolean = (NamedFlag)vector.elementAt(i)).tag) == null ? "" : tag;
            hashtable1.put(namedboolean.text, ((Object) (s)));
        }

        ((Updatable) (this)).listener.setTable(hashtable1);
    }

    private void releaseItem(long id)
    {
        ContactEntry conversation = getItem(id);
        Hashtable hashtable;
        // With no index entry for this conversation the array is empty and nothing is dropped.
        Contact acontact[] = new Contact[(hashtable = (Hashtable)tagIndex.get(((Object) (conversation)))) != null ? hashtable.size() : 0];
        if(hashtable != null)
        {
            int i = 0;
            Enumeration enumeration = hashtable.keys();
            while(enumeration.hasMoreElements()) 
                acontact[i++] = (Contact)enumeration.nextElement();
        }
        Contact acontact1[] = acontact;
        for(int j = 0; j < acontact1.length; j++)
            ContactRegistry.getInstance().dropContact(acontact1[j]);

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
            ((StepCallback)enumeration.nextElement()).onFinished();
        }
    }

    public static ImNetwork[] getAllRecords()
    {
        return ImNetwork.values();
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
