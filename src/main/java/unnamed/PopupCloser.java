/*
 * On any value change, clears the shared Dialogs.alertScreen reference without dismissing the
 * screen.
 */
package unnamed;

final class PopupCloser implements ValueListener {

		PopupCloser() {
		}

		public final void onValueChanged(int value) {
			Dialogs.alertScreen = null;
		}

	}
