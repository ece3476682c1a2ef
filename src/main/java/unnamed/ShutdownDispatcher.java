/*
 * Runs each object given to matches as an Action and always reports a match.
 */
package unnamed;

final class ShutdownDispatcher implements Filter {
	public final boolean matches(Object o) {
		((Action)o).run();
		return true;
	}
}
