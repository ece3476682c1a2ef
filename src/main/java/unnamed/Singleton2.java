package unnamed;

public final class Singleton2 extends SessionController
{
	private static Singleton2 SINGLETON = null;
	
	/**
	 * Created on the first call and reused for every later call.
	 */
	public static Singleton2 getInstance()
	{
		if (SINGLETON == null)
		{
			SINGLETON = new Singleton2();
		}
		return SINGLETON;
	}
}
