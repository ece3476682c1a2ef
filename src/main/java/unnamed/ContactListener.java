package unnamed;

/**
 * Listener interface for contact notifications.
 */
public interface ContactListener {
	
    /**
     * Called with the affected contact.
     * @param contact The contact
     */
    public void onContactChanged(Playable contact);
}
