package unnamed;

/**
 * Static class reference holder.
 */
public final class GlobalRef
{
	/** Instance reference */
	public static DataSource instance;
	
	/**
	 * Creates a new <code>GlobalRef</code> instance.
	 */
	public GlobalRef() {
	}
}
