package unnamed;

/**
 * base for parts that are given an owner session and refreshed
 */
public abstract class Component2
{
	protected ProtocolV1Session owner;


	public final void setOwner( ProtocolV1Session p_User )
	{
		// owner stays null until this is called.
		owner = p_User;
	}

	public abstract void refresh();
}
