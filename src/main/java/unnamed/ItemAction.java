/*
 * A filter that hands its AccessList to onSessionEvent of each SessionListener it gets, always
 * returning true.
 */
package unnamed;

final class ItemAction implements Filter {

	private final AccessList item;

	ItemAction(AccessList item) {
		this.item = item;
	}

	public final boolean matches(Object value) {
		final SessionListener l = (SessionListener) value;
		l.onSessionEvent(item);
		return true;
	}
}
