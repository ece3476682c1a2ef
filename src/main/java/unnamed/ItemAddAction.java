/*
 * A filter that passes its Message to onSelected of each ItemListener it gets, always returning
 * true.
 */
package unnamed;

final class ItemAddAction implements Filter {

	private final Message item;

	ItemAddAction(Message item) {
		this.item = item;
	}

	public final boolean matches(Object value) {
		final ItemListener l = (ItemListener) value;
		l.onSelected(item);
		return true;
	}
}
