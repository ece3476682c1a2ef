/*
 * Casts each value to SessionListener, calls onError, and always returns true.
 */
package unnamed;

final class FinishAction implements Filter {

	public final boolean matches(Object value) {
		final SessionListener l = (SessionListener) value;
		l.onError();
		return true;
	}
}
