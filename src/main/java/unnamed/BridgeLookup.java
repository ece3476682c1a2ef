package unnamed;

/**
 * Looks up bridges by their identity.
 */
public interface BridgeLookup
{
	/**
	 * Find a Bridge with the identity.
	 */
	public Contact2 findBridge(long bridgeId);
}
