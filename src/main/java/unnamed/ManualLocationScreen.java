/*
 * The constructor builds one list entry per country, all sharing one ReplyHandler, plus the area
 * text field, and then show() puts the country list on screen. Pressing OK on the list passes the
 * focused entry's country to selectCountry, which swaps the content to a read-only country label
 * and the area field. In the area step, OK logs in with the chosen country and trimmed area, or
 * shows an alert if the area is empty. Back returns to the list panel from either step.
 */
package unnamed;

/**
 * Two-step screen: first pick a country from the list, then type an area. countryListShown is
 * true while the country list is showing.
 */
public final class ManualLocationScreen extends BaseFormScreen {
	private SessionManager manager = SessionManager.getInstance();
	private Component countryList;
	private Widget2 areaField;
	private boolean countryListShown = false;
	
	private Country selectedCountry;
	
	public ManualLocationScreen(AppController owner) {
		super(UiStrings.encodedName("manualLocationSelectCountry"), owner, "/large/Contact.png");
		setHeader(UiStrings.encodedName("manualLocationManualLocation"), 
				  UiStrings.encodedName("manualLocationSelectLocation"));
		Country[] nets = Country.getCountries();
		countryList = new Component(new ItemListLayout());
		countryList.setGap(0, 0);
		countryList.requestLayout();
		areaField = createTextField(UiStrings.encodedName("manualLocationArea"), 0);
		ReplyHandler replyHandler = new ReplyHandler(this);
		for (int i = 0; i < nets.length; i++) {
			Component item = new MessageEvent(nets[i]);
			countryList.appendChild(item);
			item.addActionListener(replyHandler);
		}
		show();
		addActionListener(this);
	}
	
// -- implementation
	public final void onCommand(CommandEvent c) {
		if (c.command == commandIds.okCommand) {
			if (countryListShown) {
				selectCountry(((MessageEvent) countryList.getFocusChild()).selection);
			} else {
				String area = areaField.getName().trim();
				// The area is trimmed first, so input of only spaces counts as empty and raises
				// the alert instead of logging in.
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
		// The flag stops a repeated call from rebuilding the list while it is already showing; the
		// constructor reaches this branch because the flag starts false.
		if (!countryListShown) {
			contentList.removeAll();
			addItem(countryList);
			countryList.focusChildAt(0);
			contentList.validate();
			validate();
			countryListShown = true;
			bindCommands(commandIds.okCommand, commandIds.backCommand);
		}
	}
	
	final void selectCountry(Country country) {
		// Ignored once the area step is showing, so a late selection cannot add the label and
		// field a second time.
		if (countryListShown) {
			selectedCountry = country;
			contentList.removeAll();
			MessageEvent countryLabel = new MessageEvent(country);
			countryLabel.setFocusable(false);
			addLabel(UiStrings.encodedName("manualLocationCountry"));
			addItem(countryLabel);
			addLabel(UiStrings.encodedName("manualLocationEnterArea"));
			addField(areaField);
			countryListShown = false;
			bindCommands(commandIds.okCommand, commandIds.backCommand);
			contentList.validate();
			validate();
			validate();
		}
	}

}
