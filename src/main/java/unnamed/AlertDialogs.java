/*
 * Shows an alert over a view stack: a bordered panel with title and message labels, plus either
 * one OK label or a two-button grid. The alert is laid out as a centred square and given soft-key
 * commands. An int button code chooses the labels and the commands. Pointer input goes to a
 * CommandHandler2 and key input to a DialogButtonHandler; both get the stack, callback and
 * buttons. The static fields hold only the latest container and listeners, and each call detaches
 * the previous container first.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class AlertDialogs {

	/**
	 * showDialog uses this controller without a null check, while the two-argument showAlert falls
	 * back to the canvas.
	 */
	public static MainController app;
	static FormItemContainer screenManager;
	static SelectionListener2 listener;
	static SelectionListener dialogListener;
	private static ResponseListener alertScreen;

	/**
	 * Over JmeMain's controller's panel; the location-API start, whose first-commit lines call this
	 * too (its first-use help, record and memory errors), keeps no such controller: there the
	 * canvas's panel is the screen shown.
	 */
	public static void showAlert(String title, String message) {
		// With neither a controller nor a canvas screen set, the call returns without showing
		// anything.
		if (app != null)
			showAlert(title, message, app.getCurrentPanel());
		else if (PanelCanvas.screen != null)
			showAlert(title, message, PanelCanvas.screen.getCurrentPanel());
	}

	/**
	 * Button code 0 gives a single OK label, an OK command plus an unlabelled back command, and no
	 * callback.
	 */
	public static void showAlert(String title, String text, ViewStack dialog) {
		showAlert(title, text, dialog, 0, null);
	}

	public static void showAlert(final String title, final String text,
			ViewStack dialog, int buttons, final BooleanListener callback) {

		// Any container from an earlier call is detached before the static field takes the new
		// one.
		if (screenManager != null)
			screenManager.detach();
		dialog.selectChild(dialog.getChild(0, false));

		// create dialog panel
		final Component dlg = new Component();
		// Each call adds a new listener to the stack; the static field keeps only the most recent.
		listener = new ImageViewerLayout(dialog);
		dialog.addListener(listener);
		dlg.setBorder(new BorderPainter3());
		dlg.requestLayout();
		dlg.setFocusable(false);

		// add title label
		final Component label = new PathEntry(title, 1, true);
		label.setColor(6, 0);
		label.requestLayout();

		// add message label
		final Component label2 = new PathEntry(text, 1, true);
		label2.setColor(6, 0);
		label2.setFocusable(false);
		label2.requestLayout();
		final NamedItem receipt = new NamedItem(label2, "alert");
		dlg.appendChild(label);
		dlg.insertChild(receipt, 100);

		// add dialog correctly to screen
		screenManager = new FormItemContainer();
		screenManager.setBorder(new CornerBorder());
		screenManager.setNavigator(new FormLayout());
		screenManager.insertChild(dlg, -1);

		// add buttons
		TextLabel yesBtn = null;
		TextLabel noBtn = null;
		if (buttons == 0) {
			screenManager.insertChild(new TextLabel(Translations.translate("ok")), 0);
		} else {
			Component buttons2 = new Component(new GridLayout2(false, 2, 1));
			buttons2.setGap(0, 0);
			buttons2.requestLayout();

			// Codes: 1 accept/decline, 3 agree/cancel, 4 update/not now, 5 ok/cancel, 6 ok/status.
			// Any other non-zero code, 2 included, gives ok/cancel.
			if (buttons == 1) {
				yesBtn = new TextLabel(Translations.translate("buttonAccept"));
				noBtn = new TextLabel(Translations.translate("buttonDecline"));
			} else if (buttons == 3) {
				yesBtn = new TextLabel(Translations.translate("buttonAgree"));
				noBtn = new TextLabel(Translations.translate("buttonCancel"));
			} else if (buttons == 4) {
				yesBtn = new TextLabel(Translations.translate("buttonUpdate"));
				noBtn = new TextLabel(Translations.translate("buttonNotNow"));
			} else if (buttons == 5) {
				yesBtn = new TextLabel(Translations.translate("ok"));
				noBtn = new TextLabel(Translations.translate("buttonCancel"));
			} else if (buttons == 6) {
				yesBtn = new TextLabel(Translations.translate("ok"));
				noBtn = new TextLabel(Translations.translate("status"));
			} else {
				yesBtn = new TextLabel(Translations.translate("ok"));
				noBtn = new TextLabel(Translations.translate("buttonCancel"));
			}

			buttons2.appendChild(yesBtn);
			buttons2.appendChild(noBtn);

			screenManager.insertChild(buttons2, 0);
		}

		// center the dialog on the screen
		int size = Math.min(dialog.getWidth(), dialog.getHeight()) - 0x14;
		// The square's side is the smaller stack side minus 20. Example: on 240x320 the size is
		// 220, horizontal is 120-110=10 and vertical is 160-110=50. That gives a layout width of
		// 220 and a height of 220 minus any overlay.
		int horizontal = dialog.getWidth() / 2 - size / 2;
		int vertical = dialog.getHeight() / 2 - size / 2;

		// soft key commands
		Command right;
		Command left;
		// Soft keys follow their own mapping. Code 0 gives OK with an empty back label, 2 gives
		// select/exit and 4 gives update/not now. Every other code gives select/close.
		if (buttons == 0) {
			right = new Command("", Command.BACK, 1);
			left = new Command(Translations.translate("ok"), Command.OK, 1);
		} else if (buttons == 2) {
			right = new Command(Translations.translate("exit"), Command.BACK, 1);
			left = new Command(Translations.translate("buttonSelect"),
					Command.OK, 1);
		} else if (buttons == 4) {
			left = new Command(Translations.translate("buttonUpdate"),
					Command.OK, 1);
			right = new Command(Translations.translate("buttonNotNow"),
					Command.BACK, 1);
		} else {
			right = new Command(Translations.translate("buttonClose"),
					Command.BACK, 1);
			left = new Command(Translations.translate("buttonSelect"),
					Command.OK, 1);
		}


		// layout
		int offset = 0;
		// When the stack has an overlay, its height shortens the layout height; a 30-pixel overlay
		// turns 220 into 190.
		Component bar = dialog.overlay;
		if (bar != null) {
			offset = bar.getHeight();
		}
		screenManager.layoutInside(dialog, dialog, horizontal, vertical, dialog.getWidth()
				- (horizontal << 1), dialog.getHeight() - (vertical << 1) - offset);
		screenManager.setCommands(left, right);
		// The pointer handler gets the message item, the code, both commands, the stack, the
		// callback and the yes button. The key handler below gets both buttons and the back
		// command.
		alertScreen = new CommandHandler2(receipt, buttons, left, dialog,
				callback, yesBtn, right);
		screenManager.addPointerListener(alertScreen);

		// add selection listener
		dialogListener = new DialogButtonHandler(yesBtn, dialog, noBtn, buttons,
				callback, right);
		screenManager.addKeyListener(dialogListener);

		// realign
		dlg.repaint();
	}

	/**
	 * Always uses the controller's current panel, so app must be set before this is called.
	 */
	public static void showDialog(String title, String text, int buttons,
			BooleanListener callback) {
		showAlert(title, text, app.getCurrentPanel(), buttons, callback);
	}

}
