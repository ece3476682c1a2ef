package unnamed;

/**
 * GroupSummary lookup by id, optionally within a bridge; both methods return null when not found.
 */
public interface ItemFinder
{
	/**
	 * find group by id
	 * 
	 * @param id
	 * @return group or null
	 */
	public GroupSummary findById(final long id);
	
	/**
	 * find group by id and bridge id
	 * 
	 * @param id
	 * @param bridgeId
	 * @return group or null
	 */
	public GroupSummary findById(final long id, final long bridgeId);
}
