/*
 * Connection listener that, on each received item, turns off auto-reconnect, zeroes the reconnect,
 * error and retry counters, and schedules a ping; its other callbacks do nothing. The no-argument
 * constructor leaves the manager unset.
 */
package unnamed;

public final class StateResetListener
    implements ConnectionListener2
{
	private ConnectionManager state;

    public StateResetListener(final ConnectionManager state)
    {
        this.state = state;
    }

    public final void onItem(final NamedIdentifier item)
    {
    	state.autoReconnect = false;
        state.reconnectAttempts = 0;
        state.errorCount = 0;
        state.retryCount = 0;
        state.schedulePing();
    }

    public final void onError(final String s)
    {
    }

    public final void onReady()
    {
    }

    public final void onStop()
    {
    }

    public final void onUpdate(final String s, final String s1, final String s2)
    {
    }

    public final void onStatus(final boolean b)
    {
    }

    public StateResetListener()
    {
    }
}
