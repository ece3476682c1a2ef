/*
 * A filter that passes its Message to onRemoved of each ItemListener it gets, always returning
 * true.
 */
package unnamed;

final class ItemRemoveAction implements Filter {

	private final Message item;

	ItemRemoveAction(Message item) {
		this.item = item;
	}

	public final boolean matches(Object value) {
		final ItemListener l = (ItemListener) value;
		l.onRemoved(item);
		return true;
	}
}
