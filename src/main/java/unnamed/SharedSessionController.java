package unnamed;

public final class SharedSessionController extends SessionController
{
	private static SharedSessionController SINGLETON = null;
	
	/**
	 * Created on the first call and reused for every later call.
	 */
	public static SharedSessionController getInstance()
	{
		if (SINGLETON == null)
		{
			SINGLETON = new SharedSessionController();
		}
		return SINGLETON;
	}
}
