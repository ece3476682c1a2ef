package unnamed;

/** Settings screen for who may see the user's location, with the block list.
 */
public final class LocationPrivacyScreen extends BaseFormScreen {
	private SessionManager prefs = SessionManager.getInstance();
	private ObjectStore userStore = ObjectStore.getInstance();
	private RadioItem contactsCheckbox;
	private RadioItem groupsCheckbox;
	private RadioItem allCheckbox;
	private Component blockedList;
	
	public LocationPrivacyScreen(AppController parentScreen) {
		
		super("\u5730\u533a", parentScreen,"/large/Contact.png");
		
		contactsCheckbox = new RadioItem(2,
				"\u5141\u8bb8\u8054\u7cfb\u4eba",
				4,
				4);
		
		groupsCheckbox = new RadioItem(2,
				"\u5141\u8bb8 \u7fa4\u7ec4",
				4,
				4);
		
		allCheckbox = new RadioItem(2,
				"\u5168\u90e8 \u5141\u8bb8",
				4,
				4);
		
		blockedList = new Component(new ItemListLayout());
		LabelItem item = new LabelItem("\u7528\u6237\u53ef\u4ee5\u770b\u5230\u60a8\u7684\u4f4d\u7f6e:");
		item.validate();
		addItem(item);
		addItem(contactsCheckbox);
		addItem(groupsCheckbox);
		addItem(allCheckbox);
		
		item = new LabelItem("\u963b\u6b62\u5217\u8868");
		item.validate();
		addItem(item);
		
		blockedList.validate();
		contentList.appendChild(blockedList);
		
		// The send options as the session keeps them.
		applySettings(MessageStore.getInstance().getEventSource().sendOptions);
		
		bindCommands(commandIds.okCommand,commandIds.closeCommand);
		
		addActionListener(this);
	}

	public final void onResume() {
	}

	public final void onDestroy() {
		
	}

	public final void onNetworkEvent(GeoPoint event) {
	}

	public final void onError(Country error, String message) {
		
	}

	public final void applySettings(FeatureFlags settings) {
		if (settings == null) {
			settings = new FeatureFlags(false, false, false, false, null);
		}
		contactsCheckbox.setChecked(settings.flagTwo);
		groupsCheckbox.setChecked(settings.flagFour);
		allCheckbox.setChecked(settings.flagEight);
	  Contact[] contacts = this.userStore.getAllItems();
		// The list is rebuilt from scratch on every settings change, so checks made before are
		// lost.
		blockedList.removeAll();
		
		for (int i = 0; i < contacts.length; i++) {
			// Hidden contacts get no row and are therefore never written back by onCommand.
			if ( !contacts[i].isSubscribed() ) {
			  continue;
			}
			ContactLabel title = new ContactLabel(this,contacts[i]);
			RadioItem item = new RadioItem(2,
					title, 4, 4);
			blockedList.appendChild(item);
			// checked if the contact is listed and flagA is set, or unlisted and flagA is clear
			long k = title.id;
			// flagA decides whether settings.values lists the checked keys or the unchecked ones.
			boolean blocked = settings.flagOne ? search(k, settings.values) : !search(k, settings.values);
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
		if (event.command == commandIds.okCommand) {
			boolean isHidden = this.contactsCheckbox.checked;
			boolean isGroup = this.groupsCheckbox.checked;
			boolean isESF = this.allCheckbox.checked;
			// now assemble all conditions to tell the prefs single to save himself
			SessionManager manager = this.prefs;
			Component[] list = this.blockedList.getChildren();
			int listIndex = 0;
			long[] contactList;
			// count the selected contacts in list
			for (int i = 0; i < this.blockedList.getChildCount(); i++) {
				if ( ((RadioItem)list[i]).checked ) {
					listIndex++;
				}
			}
			contactList = new long[listIndex];
			listIndex = 0;
			// save all key values of contacts in this array which have been selected 
			// in the screen
			for (int i = 0; i < this.blockedList.getChildCount(); i++) { 
				RadioItem item = (RadioItem) list[i];
				if ( item.checked ) {
					// Every row's text is a ContactOption, as built in applySettings.
					ContactLabel option = (ContactLabel) ((RadioItem)list[i]).label;
					contactList[listIndex++] = option.id;
				}
			}
			// tell the settings manager to save theese values
			manager.setSendOptions(isHidden,isGroup,isESF,contactList);
			this.screen.showListPanel();
		} else if (event.command == commandIds.closeCommand) {
			this.screen.showListPanel();
		}
	}
}
