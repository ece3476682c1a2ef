/*
 * Holds one static reference to the current BaseScreen, shared application-wide.
 */
package unnamed;

public final class GlobalState {
	public static BaseScreen current;
}
