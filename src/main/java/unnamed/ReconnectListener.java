package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Reacts to a yes or no answer for the given controller.
 */
final class ReconnectListener implements BooleanListener {
	private final MainController controller;

	ReconnectListener(final MainController controller) {
		this.controller = controller;
	}

	/**
	 * When the answer is yes, opens the controller's link; a missing connection handler is ignored.
	 */
	public void onResult(final boolean selected) {
		// A no answer does nothing.
		if (selected) {
			try {
				this.controller.openUrl(MainController.getSessionTokenOf(this.controller), true);
			} catch (final ConnectionNotFoundException e) {
			}
		}
	}
}
