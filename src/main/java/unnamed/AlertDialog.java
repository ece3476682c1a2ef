package unnamed;

/**
 * A simple modal panel designed to display relatively short text messages
 * with the specified title and button options.
 */
public final class AlertDialog extends ModalPanel {
	/**
	 * Must be set before the showAlert overloads that read the current screen. The title-and-body
	 * overload does nothing while it is null; the listener overload reads it without a check.
	 */
	public static Core displayManager;
	private ScrollContainer scrollPanel;
	private UiComponent messagePanel;
	private UiComponent buttonBar;

	private ViewStack parentScreen;

	/**
	 * Allows creation of a simple alert dialog.
	 * 
	 * @param title
	 *            the title of the alert, or null
	 * @param body
	 *            the body text of the alert, or null
	 * @param type
	 *            the type of the alert, which selects the buttons shown
	 */
	private AlertDialog(String title, String body, int type) {
		messagePanel = new UiComponent();
		setLayout(new LayoutConstraints((byte) 0));
		setColor(7, 0xffffffff);
		messagePanel.setColor(7, 0xffffffff);
		messagePanel.measure();
		if (title != null) {
			final UiComponent label = new TextBlock(title, 1, true);
			label.setFocusable(false);
			label.setColor(6, 0xffffff);
			label.setColor(7, 0xffffffff);
			messagePanel.appendChild(label);
		}
		if (body != null) {
			final UiComponent label = new TextBlock(body, 1, true);
			label.setFocusable(false);
			label.setColor(6, 0xffffff);
			label.setColor(7, 0xffffffff);
			messagePanel.appendChild(label);
		}
		messagePanel.invalidate();
		scrollPanel = new ScrollContainer(messagePanel);
		scrollPanel.setLayout(new FlowLayout());
		scrollPanel.setColor(7, 0xffffffff);
		addChild(scrollPanel, -1);

		DialogListener buttonListener = new DialogListener(this);
		// The type selects the buttons: 0 is a single OK; 1 and 2 are accept/decline; 3 is
		// agree/cancel; 4 is update/not now; any other value is accept/exit. The second button
		// always sends DECLINE.
		switch (type) {
		case 0:
			CommandButton customButton = new CommandButton(Resources.instance.getString("buttonOK"), Commands.ACCEPT);
			// The single OK button takes the listener directly. For two buttons, the dual panel
			// receives the listener as its third argument.
			customButton.listener = buttonListener;
			buttonBar = customButton;
			break;
		case 1:
		case 2:
			buttonBar = new DualPanel(new CommandButton(Resources.instance.getString("buttonAccept"), Commands.ACCEPT), new CommandButton(Resources.instance.getString("buttonDecline"), Commands.DECLINE), buttonListener);
			break;
		case 3:
			buttonBar = new DualPanel(new CommandButton(Resources.instance.getString("buttonAgree"), Commands.ACCEPT), new CommandButton(Resources.instance.getString("buttonCancel"), Commands.DECLINE), buttonListener);
			break;
		case 4:
			buttonBar = new DualPanel(new CommandButton(Resources.instance.getString("buttonUpdate"), Commands.ACCEPT), new CommandButton(Resources.instance.getString("buttonNotNow"), Commands.DECLINE), buttonListener);
			break;
		default:
			buttonBar = new DualPanel(new CommandButton(Resources.instance.getString("buttonAccept"), Commands.ACCEPT), new CommandButton(Resources.instance.getString("buttonExit"), Commands.DECLINE), buttonListener);
			break;
		}
		if (buttonBar != null) {
			addChild(buttonBar, 0);
		}
	}

	/**
	 * Sizes the dialog to fit its text and buttons, keeping it within the
	 * height of the parent screen.
	 */
	protected final void layoutDialog() {
		// Extra height for the button bar plus 4 pixels of spacing; it stays zero when there is no
		// bar.
		int td = 0;
		if (buttonBar != null)
			td = buttonBar.getPreferredHeight() + 4;
		// Without a parent screen, the dialog size is left unchanged.
		if (parentScreen != null) {
			int availableHeight = parentScreen.getPanel(0, false).getHeight();
			int h = messagePanel.getPreferredHeight();
			// The width is 95% of the message panel. The height fits the text, the buttons, both
			// borders and 6 pixels, capped at 20 pixels above the parent panel's height. For
			// example, text 100, bar 30 and border 2 give min(available - 20, 144).
			setSize((int) (messagePanel.getWidth() * 0.95), Math.min(availableHeight - 20, h + td + (borderSize << 1) + 6));
		}
	}

	/**
	 * Displays an alert dialog with the specified parameters which do not
	 * result in any callback. This is a 'fire and forget' type message.
	 * 
	 * @param title
	 *            the title of the modal panel
	 * @param body
	 *            the body text of the modal panel
	 */
	public static void showAlert(String title, String body) {
		if (displayManager != null)
			showAlert(title, body, displayManager.getCurrentScreen());
	}

	public static void showAlert(String title, String body, ViewStack navigator) {
		showAlert(title, body, navigator, 0, null);
	}

	/**
	 * Displays an alert dialog with the specified parameters which results in
	 * the specified listener receiving feedback based on the button pressed.
	 * 
	 * @param title
	 *            the title of the modal panel
	 * @param body
	 *            the body text of the modal panel
	 * @param navigator
	 *            the screen from which the alert will be displayed
	 * @param type
	 *            the type of the alert, which selects the buttons shown
	 * @param listener
	 *            the object to receive the result
	 */
	public static void showAlert(String title, String body, ViewStack navigator, int type, ResultListener listener) {
		// The navigator is reset to its first panel before the dialog is built and placed over it.
		navigator.setPanel(navigator.getPanel(0, false));
		AlertDialog dialog = new AlertDialog(title, body, type);

		dialog.listener = listener;
		// The dialog is 90% of the view width and centred. For example, a view 240 wide gives a
		// dialog 216 wide at x 12.
		int contentWidth = (int) (navigator.getViewWidth() * 0.9);
		int position = (navigator.getViewWidth() - contentWidth) / 2;
		dialog.measure();
		dialog.parentScreen = navigator;
		// The height starts at 10. The vertical centring below reads dialog.height after
		// invalidate, so the final position follows whatever height that leaves.
		dialog.setBounds(position, 0, contentWidth, 10);
		dialog.invalidate();
		dialog.showPanel(navigator, navigator, position, (navigator.getHeight() / 2) - (dialog.height / 2), contentWidth, dialog.height);
	}

	public static void showAlert(String title, String body, ResultListener listener) {
		// Always uses type 1 (accept/decline) over the current screen. displayManager must be set.
		showAlert(title, body, displayManager.getCurrentScreen(), 1, listener);
	}

}
