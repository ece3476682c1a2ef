/*
 * Shows one list row for location sharing and changes the sharing mode from menu commands. The
 * mode lives in AccountProfile.getCurrent() as 1 automatic, 2 manual or 3 disabled. Each command
 * stores the mode, flushes the profile and starts or stops positioning through SessionManager. The
 * automatic, manual and settings commands first require opt-in, shown as an alert when no position
 * is known yet. The on* callbacks rewrite the row's text; onShow also starts positioning or a
 * manual login.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LocationMenu extends Component implements CommandListener2 {
	private AppController owner;
	/** Set once the user has agreed to share the location. */
	boolean optedIn;
	/**
	 * Device and address last given to onError; in mode 2 onShow uses them for a manual login.
	 */
	private Country selectedDevice;
	private String selectedAddress;
	private final ListItem locationItem = ListItem.create(ImageUtil.loadImage("/small/location.png"), "地区 - 禁用", "未知");
	SessionManager locationService = SessionManager.getInstance();

	/**
	 * The row starts with its offline text, which replaces the labels given in the field
	 * initializer.
	 */
	public LocationMenu(AppController owner) {
		super(new ItemListLayout());
		this.owner = owner;
		showOffline();
		setGap(0, 1);
		setColor(7, -1);
		locationItem.setColor(2, -1);
		locationItem.addActionListener(this);
		appendChild(locationItem);
		requestLayout();
	}

	public final void onMessage(String data) {}

	public final void applySettings(FeatureFlags options) {}

	private void showOffline() {
		locationItem.setPrimaryText("地区 - 离线");
		locationItem.setSecondaryText("离线");
	}

	/**
	 * Mode 3 sets both texts; modes 1 and 2 set only the primary text and leave the secondary text
	 * to the caller; any other value leaves the row unchanged.
	 */
	private void refreshLabel() {
		int state = AccountProfile.getCurrent().getLocationState();
		if (state == 3) {
			locationItem.setPrimaryText("地区 - 禁用");
			locationItem.setSecondaryText("禁用");
			return;
		}
		if (state == 1) {
			locationItem.setPrimaryText("地区 - 自动");
			return;
		}
		if (state == 2) {
			locationItem.setPrimaryText("地区 - 手动");
		}
	}

	public final void onHide() {
		showOffline();
	}

	public final void onShow() {
		AccountProfile cuc = AccountProfile.getCurrent();
		int state = cuc.getLocationState();
		refreshLabel();
		if (state == 1) {
			SessionManager.getInstance().startPositioning();
		}
		if (state == 2) {
			// Manual mode needs both values from onError before it can log in; until then the row
			// asks for a selection.
			if (selectedAddress == null || selectedDevice == null) {
				locationItem.setSecondaryText("Please Select");
			} else {
				SessionManager.getInstance().loginManually(selectedDevice, selectedAddress);
			}
		}
	}

	public final void onResume() {
		refreshLabel();
		locationItem.setSecondaryText("Scanning...");
	}

	public final void onError(Country device, String address) {
		selectedAddress = address;
		selectedDevice = device;
		refreshLabel();
	}

	public final void onDestroy() {
		refreshLabel();
		locationItem.setSecondaryText("未知");
	}

	/**
	 * A null location falls back to onDestroy, which shows "未知".
	 */
	public final void onNetworkEvent(GeoPoint location) {
		if (location != null) {
			locationItem.setSecondaryText(new StringBuffer().append(location.name).append(", ").append(location.snippet).toString());
			locationItem.repaint();
			return;
		}
		onDestroy();
	}

	final void handleCommand(Command command) {
		CommandSet menuBuilder = this.owner.commands;
		AccountProfile cuc = AccountProfile.getCurrent();
		if (command == menuBuilder.locationAutoCommand) {
			// ensureOptIn returns true when it showed the alert; the command then goes to the
			// alert's handler and nothing changes here.
			if (ensureOptIn(command)) {
				return;
			}
			cuc.setLocationState(1);
			cuc.flush();
			locationService.startPositioning();
		} else if (command == menuBuilder.locationManualCommand) {
			if (ensureOptIn(command)) {
				return;
			}
			// The mode is stored before the selection screen appears.
			cuc.setLocationState(2);
			cuc.flush();
			AppController controller = this.owner;
			ManualLocationScreen countryForm = controller.getStartScreen();
			countryForm.show();
			controller.displayManager.showPanel(countryForm);
		} else if (command == menuBuilder.locationDisabledCommand) {
			// Disabling needs no opt-in.
			cuc.setLocationState(3);
			cuc.flush();
			locationService.stopPositioning();
		} else if (command == menuBuilder.locationSettingsCommand && !ensureOptIn(command)) {
			AppController controller = this.owner;
			PanelCanvas appWindow = controller.displayManager;
			// The privacy screen is built and added to the display once, then reused.
			if (controller.eventHandler == null) {
				controller.eventHandler = new LocationPrivacyScreen(controller);
				controller.displayManager.addPanel(controller.eventHandler);
			}
			appWindow.showPanel(controller.eventHandler);
		}
	}

	/**
	 * Returns false, letting the command go ahead, when a position is already known or optedIn is
	 * set. Otherwise it shows the agreement alert with a CommandResultHandler for this command and
	 * returns true.
	 */
	private boolean ensureOptIn(Command command) {
		boolean notOptedIn = false;
		if (locationService.getPosition() == null && !optedIn) {
			notOptedIn = true;
		}
		if (!notOptedIn) {
			return false;
		}
		AlertDialogs.showAlert("Opt-In", "The Talkwave Location Service allows you to share your current location with other Talkwave contacts of your choice.\n\nYou have full control over who has access to this information and you may completely disable the service at any time.\n\nFor more detailed information please read the terms and conditions, as well as our privacy policy.\n\nDo you agree to allow Talkwave to broadcast your current location to other Talkwave contacts in this manner?", getDisplay(), 3, new CommandResultHandler(this, command));
		return true;
	}

	public final void onCommand(CommandEvent event) {
		CommandSet menuBuilder = this.owner.commands;
		// A null command means the row itself was activated. Its item menu opens at (-1, -1)
		// unless index is 1; then the coordinates come from the Bounds in data: top 40, left 10,
		// right 90 give x 40 and y 80.
		if (event.command == null) {
			int x = -1;
			int y = -1;
			if (event.index == 1) {
				Bounds b = (Bounds) event.data;
				x = b.top;
				y = b.right - b.left;
			}
			MenuScreen commandMenu = (MenuScreen) getDisplay().overlay;
			commandMenu.showItemMenu(menuBuilder.spacerCommandSix, event.item, x, y);
			return;
		}
		handleCommand(event.command);
	}
}
