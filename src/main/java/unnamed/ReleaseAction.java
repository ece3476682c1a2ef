/*
 * Calls onClosed on each SessionListener it receives and always returns true.
 */
package unnamed;

final class ReleaseAction implements Filter {

	public final boolean matches(Object value) {
		final SessionListener l = (SessionListener) value;
		l.onClosed();
		return true;
	}
}
