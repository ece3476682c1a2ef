/*
 * Calls handleClear on each object given to matches and always reports a match.
 */
package unnamed;

final class StopListenerDispatcher implements Filter {
	public final boolean matches(Object o) {
		((ResultListener2)o).handleClear();
		return true;
	}
}
