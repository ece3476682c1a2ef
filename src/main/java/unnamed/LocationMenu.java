package unnamed;

import javax.microedition.lcdui.Command;

public final class LocationMenu extends Widget implements CommandHandler, ScreenCallbacks, StatusListener {
	private MainController owner;
	private Country selectedDevice;
	private String selectedAddress;
	/**
	 * Labels start as disabled and unknown; showOffline replaces them in the constructor.
	 */
	private final ListItem locationItem = ListItem.create(ImageUtil.loadImage("/small/location.png"), "地区 - 禁用", "未知");
	ScreenManager locationService = ScreenManager.getInstance();

	public LocationMenu(MainController owner) {
		this.owner = owner;
		showOffline();
		setGaps(0, 1);
		setMargin(7, -1);
		locationItem.setMargin(2, -1);
		locationItem.addFocusListener((CommandHandler) this);
		addChild(locationItem);
		revalidate();
		locationService.addListener((StatusListener) this);
		locationService.addListener((ScreenCallbacks) this);
	}

	public final void onMessage(String data) {}

	public final void applySettings(StyleFlags options) {}

	private void showOffline() {
		locationItem.setPrimaryText("地区 - 离线");
		locationItem.setSecondaryText("离线");
	}

	/**
	 * Location states: 1 automatic, 2 manual, 3 disabled. Other values leave the labels as they
	 * were.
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
			ScreenManager.getInstance().startAutoLocation();
		}
		if (state == 2) {
			// Manual mode needs both the device and address reported through onError before a
			// selection can be reapplied.
			if (selectedAddress == null || selectedDevice == null) {
				locationItem.setSecondaryText("Please Select");
			} else {
				ScreenManager.getInstance().selectDevice(selectedDevice, selectedAddress);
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

	public final void onNetworkEvent(GeoPoint location) {
		if (location != null) {
			locationItem.setSecondaryText(new StringBuffer().append(location.code).append(", ").append(location.state).toString());
			locationItem.repaint2();
			return;
		}
		// A null location resets the secondary text to unknown.
		onDestroy();
	}

	final void handleCommand(Command command) {
		CommandSet menuBuilder = this.owner.menuBuilder;
		AccountProfile cuc = AccountProfile.getCurrent();
		if (command == menuBuilder.locationAutoCommand) {
			// ensureOptIn returns true when it showed the consent dialog instead; the command is
			// then resent through CommandResultHandler, so nothing changes here yet.
			if (ensureOptIn(command)) {
				return;
			}
			cuc.setLocationState(1);
			cuc.flush();
			locationService.startAutoLocation();
		} else if (command == menuBuilder.locationManualCommand) {
			if (ensureOptIn(command)) {
				return;
			}
			cuc.setLocationState(2);
			cuc.flush();
			MainController controller = this.owner;
			CountrySelectForm countryForm = controller.getStatusPanel();
			countryForm.showCountries();
			controller.appWindow.setScene(countryForm);
		} else if (command == menuBuilder.locationDisabledCommand) {
			cuc.setLocationState(3);
			cuc.flush();
			locationService.stopLocation();
		} else if (command == menuBuilder.locationSettingsCommand && !ensureOptIn(command)) {
			MainController controller = this.owner;
			MainCanvas appWindow = controller.appWindow;
			// The privacy screen is built and added as a layer once, then reused on later
			// selections.
			if (controller.keyboard == null) {
				controller.keyboard = new LocationPrivacyScreen(controller);
				controller.appWindow.addLayer(controller.keyboard, 16);
			}
			appWindow.setScene(controller.keyboard);
		}
	}

	private boolean ensureOptIn(Command command) {
		boolean notOptedIn = false;
		// Opt-in counts as given once the service has a selected location.
		if (locationService.getSelectedLocation() == null) {
			notOptedIn = true;
		}
		if (!notOptedIn) {
			return false;
		}
		AlertDialog.show("Opt-In", "The Talkwave Location Service allows you to share your current location with other Talkwave contacts of your choice.\n\nYou have full control over who has access to this information and you may completely disable the service at any time.\n\nFor more detailed information please read the terms and conditions, as well as our privacy policy.\n\nDo you agree to allow Talkwave to broadcast your current location to other Talkwave contacts in this manner?", 3, new CommandResultHandler(this, command));
		return true;
	}

	public final void onCommand(CommandEvent event) {
		CommandSet menuBuilder = this.owner.menuBuilder;
		// A null command opens the context menu. For index 1 the event data carries a Bounds whose
		// y and width fields are used as the menu position; otherwise -1, -1.
		if (event.command == null) {
			int x = -1;
			int y = -1;
			if (event.index == 1) {
				Bounds b = (Bounds) event.data;
				x = b.y;
				y = b.width;
			}
			CommandMenu commandMenu = (CommandMenu) host.header;
			commandMenu.showMenu(menuBuilder.spacerCommandSix, event.target, x, y);
			return;
		}
		handleCommand(event.command);
	}
}
