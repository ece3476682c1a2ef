/*
 * Holds a byte array and, once it is set, notifies one thread waiting on the shared lock.
 */
package unnamed;

public class LockedBytes 
{
	public final Object lock;
	public byte[] data;
	public LockedBytes(Object lock)
	{
		data=null;
		this.lock=lock;
	}

	public void setData(byte[] d)
	{
		data=d;
		synchronized(lock)
		{
			lock.notify();
		}
	}
}
