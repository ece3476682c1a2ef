/*
 * Calls onOpened on each SessionListener it receives and always returns true.
 */
package unnamed;

final class ReloadAction implements Filter {

	public final boolean matches(Object value) {
		final SessionListener l = (SessionListener) value;
		l.onOpened();
		return true;
	}
}
