/*
 * Sets every buddy in the shared contact cache to offline when resetStatus is called; the
 * constructor only stores that cache, and the other listener callbacks are empty, so those events
 * change nothing here.
 */
package unnamed;

// Marks every cached contact offline
public final class StatusResetListener implements ResultListener
{
    public final ContactCache groups;

    public StatusResetListener(final ContactCache groups)
    {
        this.groups = groups;
    }

    /**
     * Sets the status of every cached buddy to offline.
     */
    public final void resetStatus()
    {
        // Reset all statuses
        final Buddy[] buds = groups.getBuddies();
        // Fetches the buddy array once per call; an empty cache leaves the loop without effect.
        for(int index = 0; index < buds.length; ++index)
        {
            buds[index].setStatus(Statuses.OFFLINE);
        }
    }

    public final void onDisconnected()
    {
    }

    public final void onClosed()
    {
    }

    public final void onError(final String error)
    {
    }

    public final void onMessage(final ChatMessage message)
    {
    }

    public final void onStatusChanged(String resultType, String oldStatus, String newStatus, boolean groupChat)
    {
    }
}
