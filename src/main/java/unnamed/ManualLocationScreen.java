package unnamed;

/**
 * Two-step screen: first pick a country from the list, then type an area. locked2 is true while
 * the country list is showing.
 */
public final class ManualLocationScreen extends BaseFormScreen {
	private SessionManager manager = SessionManager.getInstance();
	private Component list2;
	private Widget2 areaField;
	private boolean locked2 = false;
	
	private Country selectedCountry;
	
	public ManualLocationScreen(AppController owner) {
		super(UiStrings.encodedName("manualLocationSelectCountry"), owner, "/large/Contact.png");
		setHeader(UiStrings.encodedName("manualLocationManualLocation"), 
				  UiStrings.encodedName("manualLocationSelectLocation"));
		Country[] nets = Country.getCountries();
		list2 = new Component(new ItemListLayout());
		list2.setGap(0, 0);
		list2.requestLayout();
		areaField = createTextField(UiStrings.encodedName("manualLocationArea"), 0);
		ReplyHandler replyHandler = new ReplyHandler(this);
		for (int i = 0; i < nets.length; i++) {
			Component item = new MessageEvent(nets[i]);
			list2.appendChild(item);
			item.addActionListener(replyHandler);
		}
		show();
		addActionListener(this);
	}
	
// -- implementation
	public final void onCommand(CommandEvent c) {
		// On the list step, OK moves on with the focused country. On the area step, OK saves the
		// location only if the area is not blank.
		if (c.command == commandIds.okCommand) {
			if (locked2) {
				selectCountry(((MessageEvent) list2.getFocusChild()).selection);
			} else {
				String area = areaField.getName().trim();
				// Input that is only whitespace counts as empty.
				if (area == null || area.length() == 0) {
					AlertDialogs.showAlert(
							UiStrings.encodedName("manualLocationInvalidArea"), 
							UiStrings.encodedName("manualLocationEnterValidArea"), this);
				} else {
					// done
					manager.loginManually(selectedCountry, area);
					screen.showListPanel();
				}
			}
		} else if (c.command == commandIds.backCommand) {
			screen.showListPanel();
		}
	}
	
	public final void show() {
		// This rebuilds the content only when coming from the area step. Calling it again on the
		// list step does nothing.
		if (!locked2) {
			contentList.removeAll();
			addItem(list2);
			list2.focusChildAt(0);
			contentList.validate();
			validate();
			locked2 = true;
			setCommands2(commandIds.okCommand, commandIds.backCommand);
		}
	}
	
	final void selectCountry(Country country) {
		// This is ignored unless the list step is showing, so the area step is never built twice.
		if (locked2) {
			selectedCountry = country;
			contentList.removeAll();
			MessageEvent countryLabel = new MessageEvent(country);
			countryLabel.setFocusable(false);
			addLabel(UiStrings.encodedName("manualLocationCountry"));
			addItem(countryLabel);
			addLabel(UiStrings.encodedName("manualLocationEnterArea"));
			addField(areaField);
			locked2 = false;
			setCommands2(commandIds.okCommand, commandIds.backCommand);
			contentList.validate();
			validate();
			validate();
		}
	}

}
