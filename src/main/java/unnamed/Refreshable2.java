package unnamed;

/**
 * Panels that need 'refreshing without rebuilding'
 */
public interface Refreshable2
{
	/**
     * Refresh any data that changes and should be reflected in UI.
     */
    void refresh();
}
