package unnamed;

/**
 * An item to be used in ChoiceLists to allow the user to
 * set his status as the value of the field.
 */
public final class StatusChoiceList extends ChoiceField 
{
	public StatusChoiceList()
	{
		super(new Object[]
				{
					new PresenceStatus(Presence.ONLINE),
					new PresenceStatus(Presence.AWAY),
					new PresenceStatus(Presence.BUSY),
					new PresenceStatus(Presence.INVISIBLE)
				}
		, 0);
	}
	
	/**
	 * Selects the given status.
	 */
	public final void setStatus(NamedIdentifier status)
	{
		removeByValue(new PresenceStatus(status));
	}

	/**
	 * Gets the selected status.
	 */
	public final NamedIdentifier getStatus()
	{
		return ((PresenceStatus) editor.text).status;
	}
}
