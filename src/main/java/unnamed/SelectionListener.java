package unnamed;

/**
 * An interface representing an object that can react
 * to the selection of another object.
 */
public interface SelectionListener
{
	/**
	 * Called when a selection is made.
	 * 
	 * @param info
	 *            The metrics of the selection.
	 */
	void onSelection(Bounds info);
}
