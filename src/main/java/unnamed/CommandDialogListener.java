/*
 * Routes dialog events. Event types 1 and 6 are passed to the contact list as key codes; any other
 * event is handled according to kind. Kind 0 only closes the shared Dialogs.alertScreen on OK or
 * type 8. Kinds 1 and 2 close it and report the checkbox state on OK or type 8, or report false on
 * cancel. Other kinds ignore these events.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandDialogListener implements KeyEventListener {

		private final int kind;
		private final Panel owner;
		private final CommandButton checker;
		private final Command okCommand;
		private final Command cancelCommand;
		private final ContactEventSource resultSink;
		private final ContactList list;

		CommandDialogListener(ContactList list, int kind,
				Command cmdOk, Panel form,
				CommandButton checkBox,
				ContactEventSource resultSink, Command cmdCancel) {
			this.list = list;
			this.kind = kind;
			this.okCommand = cmdOk;
			this.owner = form;
			this.checker = checkBox;
			this.resultSink = resultSink;
			this.cancelCommand = cmdCancel;
		}

		public final void handleEvent(Event event) {
			// types 1 and 6 scroll the list, 8 selects
			if (event.type != 1 && event.type != 6) {
				if (kind == 0) {
					if (event.command == okCommand || event.type == 8) {
						Dialogs.alertScreen.dismiss();
						owner.setCurrentIndex(0);
						Dialogs.alertScreen = null;
					}
				} else if (kind == 2 || kind == 1) {
					if (event.command == okCommand || event.type == 8) {
						// The checkbox is read before the alert is dismissed and the shared
						// alertScreen reference is cleared.
						boolean isChecked = checker.isChecked();
						Dialogs.alertScreen.dismiss();
						owner.setCurrentIndex(0);
						Dialogs.alertScreen = null;
						resultSink.notifyResult(isChecked);
					} else if (event.command == cancelCommand) {
						Dialogs.alertScreen.dismiss();
						owner.setCurrentIndex(0);
						Dialogs.alertScreen = null;
						resultSink.notifyResult(false);
					}
				}
			} else {
				list.handleKeyCode(event.type);
			}
		}
	}
