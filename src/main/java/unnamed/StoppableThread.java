package unnamed;

public class StoppableThread extends Thread
{
	/**
	 * Read and written only under lock, so a stop from another thread is seen at once.
	 */
	private boolean stopped = false;
	
	// The lock that ensures atomicity of stopping the thread.
	private Object lock = new Object();
	
	public StoppableThread()
	{
		super();
	}
	
	public StoppableThread(final String name)
	{
		super(name);
	}
	
	public final boolean isStopped()
	{
		synchronized (lock)
		{
			return stopped;
		}
	}
	
	public final void markStopped()
	{
		synchronized (lock)
		{
			stopped = true;
		}
	}
	
	public void interrupt()
	{
		// Interrupts at most once; after the thread is marked stopped, later calls do nothing.
		if (!isStopped())
		{
			new StringBuffer().append("Interrupting thread:").append(getName()).toString();
			markStopped();
			super.interrupt();
		}
	}
	
	/**
	 * Marks the thread stopped, wakes waiters on this object, then waits for it to finish; does
	 * nothing if already stopped or not running.
	 */
	public void notifyAndJoin()
	{
		if (!isStopped() && isAlive())
		{
			final Thread currentThread = Thread.currentThread();
			markStopped();

			// Don't wait for the thread itself, joining itself would deadlock.
			if (currentThread != this)
			{
				// Wake the thread up.
				synchronized (this)
				{
					notifyAll();
				}
				
				// Wait for the thread to stop.
				final String name = getName();
				try
				{
					new StringBuffer().append("notifyAndJoin thread:").append(name).toString();
					join();
				}
				catch (final InterruptedException ex)
				{
					new StringBuffer().append("notifyAndJoin - join interrupted for thread:").append(name).toString();
				}
			}
		}
	}
}
