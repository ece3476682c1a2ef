/*
 * Runs when a ping may have gone unanswered. It uses the counters kept on the shared
 * ConnectionManager to decide whether to wait longer, ping again or report the connection as lost.
 */
package unnamed;

public final class PingTimeoutTask extends IdentifiedTask
{
	private final ConnectionManager keepAlive;

    public PingTimeoutTask(final ConnectionManager keepAlive, final String id)
    {
        super(id);
        this.keepAlive = keepAlive;
    }

    public final void run()
    {
        new StringBuffer().append(
                "Execute ").append(this).toString();

        // A lastActivity still in the future means the deadline has moved, so the shared task is
        // rescheduled for the remaining milliseconds and nothing is counted.
        if(System.currentTimeMillis() < keepAlive.lastActivity)
        {
            keepAlive.scheduler.schedule(
                    keepAlive.pingTimeoutTask,
                    keepAlive.lastActivity - System.currentTimeMillis());
        }
        else
        {
            // While pingSent is set, this timeout is neither counted nor followed by another ping.
            if(keepAlive.pingSent)
            {
                return;
            }

            keepAlive.errorCount++;

            new StringBuffer().append(
                    "onPingTimeoutScheduleTriggered - totalUnAcked:").append(
                    keepAlive.errorCount).toString();

            // The third timeout in a row (count 3 > 2) reports the loss and resets the count to 0.
            // Counts 1 and 2 send another ping instead.
            if(keepAlive.errorCount > 2)
            {
            	// too many unacknowledged pings: report the connection as lost
                keepAlive.onConnectionLost(new StringBuffer().append(
                        "TooManyUnackedPingCount - ").append(
                        keepAlive.errorCount).toString());
                keepAlive.errorCount = 0;
            }
            else
            {
            	//ping again
                keepAlive.schedulePing();
            }
        }
    }
}
