package unnamed;

/** Settings screen for who may see the user's location, with the block list.
 */
public final class LocationPrivacyScreen extends BaseFormScreen implements ScreenCallbacks{
	private ScreenManager prefs = ScreenManager.getInstance();
	private ContactRegistry userStore = ContactRegistry.getInstance();
	private CheckItem contactsCheckbox;
	private CheckItem groupsCheckbox;
	private CheckItem allCheckbox;
	private Widget blockedList;
	
	public LocationPrivacyScreen(MainController parentScreen) {
		
		super("\u5730\u533a", parentScreen,"/large/Contact.png");
		
		contactsCheckbox = new CheckItem(2,
				"\u5141\u8bb8\u8054\u7cfb\u4eba",
				4,
				4);
		
		groupsCheckbox = new CheckItem(2,
				"\u5141\u8bb8 \u7fa4\u7ec4",
				4,
				4);
		
		allCheckbox = new CheckItem(2,
				"\u5168\u90e8 \u5141\u8bb8",
				4,
				4);
		
		blockedList = new Widget();
		WrappedTextBox item = new WrappedTextBox("\u7528\u6237\u53ef\u4ee5\u770b\u5230\u60a8\u7684\u4f4d\u7f6e:");
		item.revalidate();
		addItem(item);
		addItem(contactsCheckbox);
		addItem(groupsCheckbox);
		addItem(allCheckbox);
		
		item = new WrappedTextBox("\u963b\u6b62\u5217\u8868");
		item.revalidate();
		addItem(item);
		
		blockedList.revalidate();
		contentList.addChild(blockedList);
		
		// Registers first so later settings changes reach this screen through the callbacks.
		prefs.register(this);
		applySettings(prefs.getCurrentScreen());
		
		setCommands2(commands.okCommand,commands.closeCommand);
		
		addFocusListener(this);
	}

	public final void onResume() {
	}

	public final void onDestroy() {
		
	}

	public final void onNetworkEvent(GeoPoint event) {
	}

	public final void onError(Country error, String message) {
		
	}

	public final void applySettings(StyleFlags settings) {
		contactsCheckbox.setChecked(settings.flagB);
		groupsCheckbox.setChecked(settings.flagC);
		allCheckbox.setChecked(settings.flagD);
	  Contact[] contacts = this.userStore.getVisibleContacts();
		// The list is rebuilt from scratch on every settings change, so checks made before are
		// lost.
		blockedList.removeAll();
		
		for (int i = 0; i < contacts.length; i++) {
			// Hidden contacts get no row and are therefore never written back by onCommand.
			if ( contacts[i].isHidden() ) {
			  continue;
			}
			ContactOption title = new ContactOption(this,contacts[i]);
			CheckItem item = new CheckItem(2,
					title, 4, 4);
			blockedList.addChild(item);
			// checked if the contact is listed and flagA is set, or unlisted and flagA is clear
			long k = title.key;
			// flagA decides whether settings.values lists the checked keys or the unchecked ones.
			boolean blocked = settings.flagA ? search(k, settings.values) : !search(k, settings.values);
			if (blocked) {
			  item.setChecked(true);
			}
		}
		
		blockedList.validate();
	}
	
	private boolean search(final long value, long[] array) {
	  // A null array is treated as empty.
	  if (array != null) {
  		for (int i = 0; i < array.length; i++) {
  			if ( array[i] == value ) return true;
  		}
	  }
		return false;
	}

	public final void onCommand(CommandEvent event) {
		if (event.command == commands.okCommand) {
			boolean isHidden = this.contactsCheckbox.checked;
			boolean isGroup = this.groupsCheckbox.checked;
			boolean isESF = this.allCheckbox.checked;
			// now assemble all conditions to tell the prefs single to save himself
			ScreenManager manager = this.prefs;
			Widget[] list = this.blockedList.getChildren();
			int listIndex = 0;
			long[] contactList;
			// count the selected contacts in list
			for (int i = 0; i < list.length; i++) {
				if ( ((CheckItem)list[i]).checked ) {
					listIndex++;
				}
			}
			contactList = new long[listIndex];
			listIndex = 0;
			// save all key values of contacts in this array which have been selected 
			// in the screen
			for (int i = 0; i < list.length; i++) { 
				CheckItem item = (CheckItem) list[i];
				if ( item.checked ) {
					// Every row's text is a ContactOption, as built in applySettings.
					ContactOption option = (ContactOption) ((CheckItem)list[i]).text;
					contactList[listIndex++] = option.key;
				}
			}
			// tell the settings manager to save theese values
			manager.savePrivacy(isHidden,isGroup,isESF,contactList);
			this.screen.repaint2();
		} else if (event.command == commands.closeCommand) {
			this.screen.repaint2();
		}
	}
}
