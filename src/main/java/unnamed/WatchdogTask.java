/*
 * Timer task that resets the location provider if there is one, interrupts the fetcher thread and
 * wakes one waiter on LocationFinder's lock.
 */
package unnamed;

import java.util.TimerTask;

final class WatchdogTask extends TimerTask
{

    private final LocationFetcher thread;

    WatchdogTask(LocationFetcher fetcher)
    {
        thread = fetcher;
    }

    public final void run()
    {
        if(LocationFinder.getProvider() != null)
            LocationFinder.getProvider().reset();
        thread.interrupt();
        // notify must run while holding the lock, or it throws IllegalMonitorStateException.
        synchronized(LocationFinder.getLock())
        {
            LocationFinder.getLock().notify();
        }
	return;
    }
}
