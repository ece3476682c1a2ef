package unnamed;

/**
 * Callbacks for changes to contacts and groups.
 */
public interface ChatEventListener {
	/**
	 * Returned when a contact is added.
	 * @param contact
     *            added contact
	 */
	void onContactAdded(Contactable contact);

	/**
	 * Returned when a contact is removed.
	 * @param contact
     *            removed contact
	 */
	void onContactRemoved(Contactable contact);

	/**
	 * Returned when a group is added.
	 * @param groupName
     *            added group
	 */
	void onGroupAdded(String groupName);

	/**
	 * Called when the client is ready; the file documents no other contract for it.
	 */
	void onReady();

	/**
	 * Returned when a group is removed.
	 * @param groupName
     *            removed group
	 */
	void onGroupRemoved(String groupName);
}
