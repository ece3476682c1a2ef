/*
 * Lazily creates one shared AvatarManager subclass instance on the first getInstance call, without
 * synchronization.
 */
package unnamed;

public final class SharedInstanceHolder extends AvatarManager
{
	private static SharedInstanceHolder instance = null;

	public static SharedInstanceHolder getInstance()
	{
		if (instance == null)
		{
			instance = new SharedInstanceHolder();
		}

		return instance;
	}
}
