/*
 * Choice field of the presence states a user can pick, offline, busy, away and invisible, with no
 * online entry. Each state is wrapped in a StatusEntry, and getSelectedStatus unwraps the selected
 * list entry back to its state.
 */
package unnamed;

public final class StatusChoice extends ChoiceField implements ContainerObserver {

    public StatusChoice()
    {
        super(new Object[] {
                new StatusEntry(PresenceState.OFFLINE),
                new StatusEntry(PresenceState.BUSY),
                new StatusEntry(PresenceState.AWAY),
                new StatusEntry(PresenceState.INVISIBLE),
        }, 0);
    }

    public final void setSelectedStatus(Status status)
    {
        setItem(new StatusEntry(status));
    }

    public final Status getSelectedStatus()
    {
        return ((StatusEntry) ((ListEntry) itemData).value).status;
    }
}
