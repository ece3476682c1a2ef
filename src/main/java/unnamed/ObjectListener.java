package unnamed;

/**
 * A listener notified when members are added or removed.
 */
public interface ObjectListener
{
	/**
	 * Called when members are added to the list.
	 */
	void onAdded(Member member);
	
	/**
	 * Called when members are removed from the list.
	 */
	void onRemoved(Member member);
}
