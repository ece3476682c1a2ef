package unnamed;

/**
 * A utility class for use when a reference to multiple
 * service identifiers are needed.
 */
public final class IdTable
{
	/**
	 * The service identifiers.
	 */
	private static final int[] ids = new int[]
	                             	{
	                         			8,
	                         			10,
	                         			26,
	                         			12,
	                         			13,
	                         			14,
	                         			15,
	                         			16,
	                         			25,
	                        			17,
	                        			19,
	                        			18
	                         	};

	/**
	 * Gets the number of ids stored by this IdTable.
	 */
	public static int count()
	{
		return ids.length;
	}

	/**
	 * Copies the values stored by this IdTable into an
	 * array for modification.
	 */
	public static int[] copyIds()
	{
		int[] r = new int[ids.length];
		System.arraycopy(ids, 0, r, 0, r.length);
		return r;
	}	
}
