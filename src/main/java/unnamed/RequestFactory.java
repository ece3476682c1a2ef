/*
 * Creates HTTP message requests and stamps id-carrying ones from a counter that is shared by all
 * factories and starts at 1.
 */
package unnamed;

public final class RequestFactory implements Config {
	
	private static long nextId = 1L;
		
	public final PersistentStore create(boolean longId) {
		final PersistentStore item;
		
		// only id-carrying requests advance the counter
		if (longId) {
			// Post-increment: the first id-carrying request gets 1 and the counter moves to 2.
			item = newTransaction(longId, nextId++);
		} else {
			item = newTransaction(longId, nextId);
		}
		
		return item;
	}
	
	private static PersistentStore newTransaction(boolean longId, long id) {
		PersistentStore result;
		result = new HttpMessage();
		
		if (longId) {
			((HttpMessage) result).setMessageId(id);
		}
		
		return result;
	}
	
	/**
	 * Returns the id the next id-carrying request will get, not the last one issued.
	 */
	public final long getId() {
		return nextId;
	}
	
}
