/*
 * Holds one final GroupManager reference set at construction.
 */
package unnamed;

public final class ResourceRef
{
	public final GroupManager value;

	private ResourceRef(GroupManager _value, byte tag)
	{
		value = _value;
	}

	public ResourceRef(GroupManager owner)
	{
		this(owner, (byte) 0);
	}
}
