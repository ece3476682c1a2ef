/*
 * Background loop that turns a pending key press of the T9InputMethod into a forwarded character
 * once enough time has passed. Each pass sleeps on this thread's monitor until the next deadline
 * or a notify. It then either forwards a long-press character, when isPending holds past the
 * long-press delay, or forwards the pending character itself once the commit delay has elapsed.
 * Both paths clear the pending state and last code before forwarding.
 */
package unnamed;

final class SchedulerThread extends Thread
{
	private final T9InputMethod scheduler;

    SchedulerThread(final T9InputMethod scheduler)
    {
        this.scheduler = scheduler;
    }

    public final void run()
    {
        do
        {
            // Any Throwable from a pass, including InterruptedException from wait, is discarded.
            // The loop has no exit, so the next pass then starts.
            try
            {
                synchronized(this)
                {
                    if(T9InputMethod.getPendingChar(this.scheduler) != null)
                    {
                        // delay1 is the time elapsed since the press. The wait targets the commit
                        // deadline if it is still ahead, otherwise the long-press deadline. With
                        // commit 1000 ms, long press 600 ms and 200 ms elapsed, time is 800 and
                        // the thread waits 800 ms unless notified sooner.
                        long delay1 = System.currentTimeMillis() -
                                      T9InputMethod.getPendingChar(this.scheduler).timestamp;
                        long commitDelay = T9InputMethod.getCommitDelay(this.scheduler);
                        long longPressDelay = T9InputMethod.getLongPressDelay(this.scheduler);
                        long time = commitDelay - delay1;
                        long delay = longPressDelay - delay1;
                        long waitTime = -1L;
                        
                        if(time > 0L)
                        {
                            waitTime = time;
                        }
                        else if(delay > 0)
                        {
                            waitTime = delay;
                        }

                        // When both deadlines have passed, no wait happens and the checks below
                        // run at once.
                        if(waitTime > 0L)
                        {
                            wait(waitTime);
                        }
                    }
                    else
                    {
                        // With nothing pending, the thread sleeps until notify is called on this
                        // thread object.
                        wait();
                    }
                }

                if(T9InputMethod.getPendingChar(this.scheduler) != null)
                {
                    if(T9InputMethod.isPending(this.scheduler))
                    {
                        if(((System.currentTimeMillis() -
                             T9InputMethod.getPendingChar(this.scheduler).timestamp) >=
                            T9InputMethod.getLongPressDelay(this.scheduler)))
                        {
                            // The long-press result is a new state built from the next character
                            // for the last key code, marked as not pressed and stamped with the
                            // current time.
                            InputState state = new InputState();
                            state.pressed = false;
                            state.key = T9InputMethod.nextChar(this.scheduler, T9InputMethod.getLastCode(this.scheduler));
                            state.timestamp = System.currentTimeMillis();
                            
                            T9InputMethod.clearPending(this.scheduler);
                            T9InputMethod.resetLastCode(this.scheduler);
                            this.scheduler.forwardSelection(state, false);
                        }
                    }
                    else if((System.currentTimeMillis() -
                             T9InputMethod.getPendingChar(this.scheduler).timestamp) >=
                            T9InputMethod.getCommitDelay(this.scheduler))
                    {
                        // The pending state object itself is forwarded, after the pending slot is
                        // cleared.
                        InputState state = T9InputMethod.getPendingChar(this.scheduler);
                        
                        T9InputMethod.clearPending(this.scheduler);
                        T9InputMethod.resetLastCode(this.scheduler);

                        this.scheduler.forwardSelection(state, false);
                    }
                }
            }
            catch(Throwable throwable)
            {
            }
        }
        while(true);
    }
}
