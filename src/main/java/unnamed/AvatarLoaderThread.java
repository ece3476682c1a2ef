/*
 * Runs a background loop that takes contact records from a small queue, with the newest first, and
 * forwards an avatar for each to the owning manager. When the stored avatar is current it is
 * reused; otherwise it is downloaded through the owner's listener, with a cap on downloads per
 * minute. Other threads call enqueue, which adds to the queue under the queue's own monitor and
 * then wakes the loop through lock. When the queue is empty the loop sleeps on lock. Any exception
 * drops the current record and the loop carries on.
 */
package unnamed;

import java.util.Vector;

/**
 * A thread fetching avatars and forwarding them to
 * the avatar manager.
 */
public final class AvatarLoaderThread extends Thread
{
	/**
	 * The manager that the found avatars will be sent
	 * to.
	 */
	private final AvatarManager owner;
	
	/**
	 * A queue containing contacts to procure avatars for.
	 */
	private final Vector queue;
	
	/**
	 * The object used in wait() and notify() calls.
	 */
	private final Object lock;
	
	/**
	 * The number of avatars fetched in the current time window.
	 */
	private int avatarCount;
	
	/**
	 * The start of the current time window.
	 */
	private long windowStart;
	
	/**
	 * Whether the thread is running.
	 */
	private boolean running;
	
	public AvatarLoaderThread(AvatarManager aw, String id)
	{
		super(id);
		
		owner = aw;
		running = true;
		lock = new Object();
		queue = new Vector();
		avatarCount = 0;
		// A start of -1 makes the first elapsed time far larger than the one-minute window, so the
		// first download always opens a fresh window.
		windowStart = -1;
	}
	
	public final void enqueue(ContactRecord key)
	{
		// Requests made while logged out are ignored, not queued.
		if(!owner.fontSource.isLoggedIn())
		{
			return;
		}
		
		synchronized(queue)
		{
			for(int i = 0; i < queue.size(); ++i)
			{
				// A record with the same id is removed and the new key is put at the front, so
				// there is at most one entry per id.
				if(((ContactRecord) queue.elementAt(i)).id == key.id)
				{
					++((ContactRecord) queue.elementAt(i)).retries;
					queue.removeElementAt(i);
					queue.insertElementAt(key, 0);
					return;
				}
			}
			
			queue.insertElementAt(key, 0);
			
			// setSize truncates from the end, so the oldest requests are dropped once more than 32
			// are waiting.
			if(queue.size() > 32)
			{
				queue.setSize(32);
			}
		}
		
		isAlive();
		
		synchronized(lock)
		{
			lock.notify();
		}
	}
	
	public final void run()
	{
		while(running)
		{
			try
			{
				ContactRecord record = null;
				
				synchronized(queue)
				{
					if(queue.size() != 0)
					{
						record = (ContactRecord) queue.firstElement();
						queue.removeElementAt(0);
						queue.notify();
					}
				}
				
				if(record != null)
				{
					if(owner.fontSource.isLoggedIn())
					{
						ContentRecord avatarRec = owner.avatarStore.loadAvatar(record.id);
					
						boolean needNew = false;
					
						if(avatarRec == null)
						{
							needNew = true;
						}
						else if(record.flags == -1)
						{
							// A stored avatar counts as current only when its name, parsed as an
							// int, equals the record's status and its version is at least the
							// record's. A name that does not parse throws, and the outer catch
							// drops the record.
							needNew = !(record.status == Integer.parseInt(avatarRec.name) && avatarRec.version >= record.version);
						}
					
						if(avatarRec != null && !needNew)
						{
							if(record.flags == -1)
							{
								AvatarManager.forwardAvatarUpdate(owner, avatarRec.bytes, record.groupId, record.id, record.status, record.version, false, record.authorized);
							}
							else
							{
								owner.storeAvatar(record.nickname, record.flags, null, avatarRec.bytes, false);
							}
						}
						else if(record.flags == -1)
						{
							try
							{
								// With 100 downloads done and 20000 ms elapsed, the loop waits
								// 40000 ms. Every download also waits a further 666 ms beforehand.
								final long elapsed = System.currentTimeMillis() - windowStart;
								
								// At most 100 avatar requests per minute.
								final long limit = 60000;
								
								if(elapsed > limit)
								{
									windowStart = System.currentTimeMillis();
									avatarCount = 0;
								}
								else if(avatarCount >= 100)
								{
									long waitFor = limit - elapsed;
									new StringBuffer().append("Reached avatar limit (100), waiting for ").append(waitFor)
											.append("ms.").toString();
									synchronized(this)
									{
										this.wait(waitFor);
									}
								}
								
								synchronized(this)
								{
									this.wait(666);
								}
								
								++avatarCount;
								// A null image forwards nothing. Any exception here is swallowed,
								// so that record is not retried unless it is enqueued again.
								byte[] image = owner.listener.readBytes(record.groupId, record.authorized, record.version);
								
								if(image != null)
								{
									AvatarManager.forwardAvatarUpdate(owner, image, record.groupId, record.id, record.status, record.version, true, record.authorized);
								}
							}
							catch(Exception ioe)
							{
							}
						}
					}
				}
				else
				{
					synchronized(queue)
					{
						queue.removeAllElements();
					}
				}

				int size;
				
				synchronized(queue)
				{
					size = queue.size();
					
					queue.notify();
				}
				
				if(size == 0)
				{
					try
					{
						synchronized(lock)
						{
							// The emptiness check is repeated while holding lock, so an item
							// enqueued after the size was read keeps the thread from sleeping
							// through its notify.
							if(queue.isEmpty())
							{
								lock.wait();
							}
						}
					}
					catch(InterruptedException ignore)
					{
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}
}
