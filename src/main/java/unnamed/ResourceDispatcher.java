/*
 * Routes each incoming cache entry into a message store: entries are merged with their stored
 * partial copy, new ones are indexed and offered to the store's listeners, and complete ones are
 * removed from the pending table and given a final state. Incomplete entries are kept in that
 * table keyed by messageId until a later call completes them. An OutOfMemoryError anywhere asks
 * the store to free memory and drops the entry.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

final public class ResourceDispatcher
{
	private MessageStore store;

	public final void dispatch (CacheEntry entry)
	{
		try
		{
			boolean msgNew;
			CacheKey key;

			if( (key = entry.key) == null)
			{
				return;
			}
			 // Check whether the message is already known
			msgNew = MessageStore.getMessageTableOf( store).get( new Long( entry.id)) == null;

			if( entry.id != -1)
			{
				if (!MessageStore.containsMessage (store, entry.id, key))
				{
					return;
				}
				entry = MessageStore.mergeStatic (store, entry);
			}

			 // Create new history item and notify listeners
			if( msgNew)
			{
				boolean handled = false;

				MessageStore.getIndexOf( store).addEntry( entry, entry.key);

				int index = store.getTotalSize();
				SortedBucketIndex bucketIndex = MessageStore.getIndexOf( store);
				CacheKey entryKey = entry.key;
				EntryBucket bucket;
				// Read after addEntry, so the count includes this entry.
				int bucketSize = (bucket = (EntryBucket) bucketIndex.getBuckets().get( entryKey)) == null ? 0 : bucket.size();

				Hashtable newTable = MessageStore.getListenerTable( store);
				Enumeration enumeration = newTable.keys();

				while( enumeration.hasMoreElements())
				{
					SelectionListener listener = (SelectionListener) enumeration.nextElement();

					boolean swap = listener.onItemEvent( index, entry);
					// Every listener is called even after one returns true.
					handled = swap || handled;
				}

				 // If msg wasn't handled then it will be maintained
				if( handled)
				{
					store.clearChannel( entry.key);
				} else {
					entry.key.setIndex( bucketSize);
				}
			}

			 // Finish the entry once it is complete
			if( entry.complete)
			{
				MessageStore.getMessageTableOf( store).remove( new Long( entry.messageId));
								
				// If this was a text message then set state to completed
				if( entry.contentType == null)
				{
					entry.setState (4);
					return;
				}
				if( entry.data == null)
				{
					entry.data = new byte[0];
				}
				if( entry.contentType.equals( "audio/x-speex") || entry.contentType.equals( "audio/speex"))
				{
					entry.stage = 6;
					entry.setState( 6);
					try
					{
						entry.data = CacheEntry.transcode( entry.data);
						entry.setContentType( "audio/wav");
					} catch( IOException ioe)
					{
						// On an IOException the untranscoded data is kept and the entry still
						// reaches state 2.
						ioe.printStackTrace();
					} catch( OutOfMemoryError oome)
					{
						// Placeholder content lets the entry finish in state 7 when transcoding
						// runs out of memory.
						entry.data = new byte[1];
						entry.setContentType( "text/plain");
						entry.setState( 7);
						return;
					}
				}
				entry.setState( 2);
				return;
			}
			MessageStore.getMessageTableOf( store).put( new Long (entry.messageId), entry);
		} catch( OutOfMemoryError oome)
		{
			store.freeMemory();
		}
	}

	private ResourceDispatcher (MessageStore messageStore, byte unused)
	{
		store = messageStore;
	}

	public ResourceDispatcher (MessageStore messageStore)
	{
		this( messageStore, (byte) 0);
	}
}
