package unnamed;

/**
 * Two-step screen: first pick a country from the list, then type an area. locked2 is true while
 * the country list is showing.
 */
public final class ManualLocationScreen extends BaseScreen2 {
	private AppContext manager = AppContext.getInstance();
	private Widget list2;
	private TextComponent areaField;
	private boolean locked2 = false;
	
	private Session selectedCountry;
	
	public ManualLocationScreen(AppController owner) {
		super(Strings.get("manualLocationSelectCountry"), owner, "/large/Contact.png");
		setHeader(Strings.get("manualLocationManualLocation"), 
				  Strings.get("manualLocationSelectLocation"));
		Session[] nets = Session.getAll();
		list2 = new Widget();
		list2.setGap(0, 0);
		list2.requestLayout();
		areaField = createTextField(Strings.get("manualLocationArea"), 0);
		ReplyHandler replyHandler = new ReplyHandler(this);
		for (int i = 0; i < nets.length; i++) {
			Widget item = new MessageEvent(nets[i]);
			list2.addChild(item);
			item.addActionListener(replyHandler);
		}
		show();
		addActionListener(this);
	}
	
// -- implementation
	public final void handleCommand(CommandEvent c) {
		// On the list step, OK moves on with the focused country. On the area step, OK saves the
		// location only if the area is not blank.
		if (c.command == styles.okCommand) {
			if (locked2) {
				selectCountry(((MessageEvent) list2.getFocusChild()).session);
			} else {
				String area = areaField.getText().trim();
				// Input that is only whitespace counts as empty.
				if (area == null || area.length() == 0) {
					AlertDialogs.showAlert(
							Strings.get("manualLocationInvalidArea"), 
							Strings.get("manualLocationEnterValidArea"));
				} else {
					// done
					manager.setLocation(selectedCountry, area);
					owner2.showListPanel();
				}
			}
		} else if (c.command == styles.backCommand) {
			owner2.showListPanel();
		}
	}
	
	public final void show() {
		// This rebuilds the content only when coming from the area step. Calling it again on the
		// list step does nothing.
		if (!locked2) {
			contentRoot.removeAll();
			addItem(list2);
			list2.focusChildAt(0);
			contentRoot.revalidate();
			revalidate();
			locked2 = true;
			setCommands3(styles.okCommand, styles.backCommand);
		}
	}
	
	final void selectCountry(Session country) {
		// This is ignored unless the list step is showing, so the area step is never built twice.
		if (locked2) {
			selectedCountry = country;
			contentRoot.removeAll();
			MessageEvent countryLabel = new MessageEvent(country);
			countryLabel.setFocusable(false);
			createLabel(Strings.get("manualLocationCountry"));
			addItem(countryLabel);
			createLabel(Strings.get("manualLocationEnterArea"));
			addField(areaField);
			locked2 = false;
			setCommands3(styles.okCommand, styles.backCommand);
			contentRoot.revalidate();
			revalidate();
			refreshLayout();
		}
	}

}
