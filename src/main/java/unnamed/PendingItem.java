/*
 * Holds a chat client payload, an index starting at zero, and an initially empty waiter list.
 */
package unnamed;

import java.util.Vector;

public final class PendingItem 
{
	public int index = 0;
	public ChatClient payload = null;
	public Vector waiters;

	public PendingItem(ChatClient payload) {
		this.payload = payload;
		this.waiters = new Vector();
	}
}
