package unnamed;

/**
 * base for parts that are given an owner session and refreshed
 */
public abstract class SessionPart
{
	protected ProtocolV1Session owner;


	public final void setOwner( ProtocolV1Session session )
	{
		// owner stays null until this is called.
		owner = session;
	}

	public abstract void refresh();
}
