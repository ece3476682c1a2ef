/*
 * Keeps one message collection per Member, created on first use and cleared on removal, and tells
 * registered listeners when a collection is created or removed. Listeners sit in a
 * WeakListenerList. Creation events reach them as a TargetVisitor and removals as a TargetBinder,
 * each built only when at least one listener is registered.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SessionRegistry
{
	/**
	 * Maps each Member to its MessageCollection; collections created here are SortedItemList
	 * instances.
	 */
	public final Hashtable entries = new Hashtable();

	private WeakListenerList eventQueue = new WeakListenerList();

    /**
     * Returns the result of the member's collection indexOf for the transfer, creating and
     * announcing the collection if the member had none. Returns null for a null transfer or
     * member.
     */
    public final Message processTransfer(final Message transfer,
                                         final Member member)
    {
        if(transfer == null || member == null)
        {
            return null;
        }

        MessageCollection collection = (MessageCollection)
                                      entries.get(member);
        
        if(collection == null)
        {
        	collection = createEntry(member);
            queueCreatedEvent(member);
        }

        return collection.indexOf(transfer);
    }

    public final MessageCollection getEntry(final Member member)
    {
    	MessageCollection collection;
        if((collection = (MessageCollection) entries.get(member)) == null)
        {
        	collection = createEntry(member);
            queueCreatedEvent(member);
        }

        return collection;
    }

    /**
     * Returns a snapshot of the current members in table enumeration order, sized to the count at
     * the moment of the call.
     */
    public final Member[] getKeys()
    {
        Member[] members = new Member[entries.size()];
        int i = 0;
        
        for(Enumeration enumeration = entries.keys();
            enumeration.hasMoreElements();)
        {
            members[i++] = (Member)
                              enumeration.nextElement();
        }

        return members;
    }

    /**
     * An unknown member does nothing and announces nothing.
     */
    public final void removeEntry(final Member member)
    {
    	MessageCollection collection;
        if((collection = (MessageCollection) entries.remove(member)) != null)
        {
            collection.clear();
            
            if(this.eventQueue.listenerCount() > 0)
            {
                TargetBinder binder = new TargetBinder(member);
                this.eventQueue.forEachListener(binder);
            }
        }
    }

    /**
     * Registers a listener for creation and removal events.
     */
    public final void enqueueEvent(final ObjectListener listener)
    {
        eventQueue.addListener(listener);
    }

    /**
     * Removes each member through removeEntry, so every collection is cleared and every removal
     * announced, then empties the table.
     */
    public final void clearAll()
    {
        Enumeration enumeration = entries.keys();

        while(enumeration.hasMoreElements())
        {
            Member member = (Member) enumeration.nextElement();
            removeEntry(member);
        }

        entries.clear();
    }

    /**
     * Unlike processTransfer, never creates a collection. It returns the transfer unchanged only
     * when the member already has one; otherwise it returns null.
     */
    public final Message acceptIfPresent(final Message transfer, final Member member)
    {
        if((transfer == null) || (member == null))
        {
            return null;
        }
        else if((MessageCollection) entries.get(member) == null)
        {
            return null;
        }

        return transfer;
    }

    private MessageCollection createEntry(final Member member)
    {
    	MessageCollection collection;
        entries.put(member, collection = new SortedItemList(member));
        return collection;
    }

    private void queueCreatedEvent(final Member member)
    {
        if(eventQueue.listenerCount() > 0)
        {
            TargetVisitor visitor = new TargetVisitor(member);
            eventQueue.forEachListener(visitor);
        }
    }
}
