/*
 * A filter that passes its User to onScreenChanged of each ScreenListener it gets, always
 * returning true.
 */
package unnamed;

final class ListItemAction implements Filter {

	private final User entry;

	ListItemAction(User entry) {
		this.entry = entry;
	}

	public final boolean matches(Object value) {
		final ScreenListener l = (ScreenListener) value;
		l.onScreenChanged(entry);
		return true;
	}
}
