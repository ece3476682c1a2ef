/*
 * Matches any nonzero size, clearing the owner's data first; size zero neither matches nor touches
 * the owner.
 */
package unnamed;

final class CallbackHandler
	implements IntStringMatcher
{
	private final LockedBytes owner;

	CallbackHandler(final LockedBytes owner)
	{
		this.owner = owner;
	}

	public final boolean matches(final int blockId, final int size, final String contentType)
	{
		if (size != 0)
		{
			owner.setData(null);
			return true;
		}
		return false;
	}
}
