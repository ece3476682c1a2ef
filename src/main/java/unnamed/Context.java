/*
 * Lazily creates one shared Context on the first getInstance call.
 */
package unnamed;

public final class Context extends ContactController {

	private static Context instance;

	public static Context getInstance() {
		if (instance == null) {
			instance = new Context();
		}
		return instance;
	}
}
