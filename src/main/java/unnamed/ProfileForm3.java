/*
 * A profile editing screen laid out as label and field pairs for nickname, spoken language, home
 * country, gender and location sharing. Construction fills the fields from the current user.
 * applyToProfile reads them back into a new UserProfile, which is either merged into the user's
 * extended profile or becomes it. Choosing the next command with the location box ticked stores
 * location state 1, flushes the preferences and starts a scan.
 */
package unnamed;

/**
 * A screen for editing the user's profile.
 */
public final class ProfileForm3 extends Screen implements CommandListener2 {
	private final PathEntry nickname;
	private final Widget2 nameField;
	private final PathEntry gender;
	private final ChoiceField sexChoice;
	private final TextLabel countryLabel;
	private final PathEntry countryFrom;
	private final PathEntry languages;
	private final ObjectStack languageChoice;
	private final PathEntry locationEnabled;
	private final ChoiceBox locationCheckBox;

	/**
	 * Static, so every form shares it, and it is read only when a form is constructed.
	 */
	private static int columns = 5;

	public ProfileForm3(final MainController controller) {
		this(controller, Context.getInstance().getCurrentUser());
	}

	private ProfileForm3(final MainController controller, final User user) {
		super.profile = controller;
		this.setNavigator(new GridLayout(columns));
		// loadFromProfile, called at the end of this constructor, reassigns user to the current
		// user, so this argument is kept only until then.
		this.user = user;
		
		this.nickname = Screen.createLabel(Translations.translate("nickname"));
		this.nameField = this.createTextField("", 0);
		
		this.gender = Screen.createLabel(Translations.translate("extendedProfileGender"));
		this.sexChoice = Screen.createGenderChoice();
		
		this.locationEnabled = Screen.createLabel(Translations.translate("enable_location"));
		this.locationCheckBox = this.createCheckBox("");
		
		this.languages = Screen.createLabel(Translations.translate("i_speak"));
		this.languageChoice = this.createLanguageChoice();
		
		this.countryFrom = Screen.createLabel(Translations.translate("i_am_from"));
		this.countryLabel = new ActionCommand(Translations.translate("manualLocationSelectCountry"), controller, this);
		// The country entry is its own listener, and setGeoLocation later replaces its text.
		this.countryLabel.addActionListener((CommandListener2) this.countryLabel);
		
		
		this.appendChild(this.nickname);
		this.appendChild(this.nameField);
		
		this.appendChild(this.languages);
		this.appendChild(this.languageChoice);
		
		this.appendChild(this.countryFrom);
		this.appendChild(this.countryLabel);
		
		this.appendChild(this.gender);
		this.appendChild(this.sexChoice);
		
		this.appendChild(this.locationEnabled);
		this.appendChild(this.locationCheckBox);
		
		this.addActionListener(this);
		
		// Runs last so that every field it resets already exists.
		this.loadFromProfile();
	}

	private User user;

	public void loadFromProfile() {
		this.user = Context.getInstance().getCurrentUser();
		// Everything is reset first and only the nickname is restored, so gender, language,
		// country and location always show their defaults.
		this.clearFields();

		this.nameField.setText(this.user.nickname);
	
		this.requestLayout();
	}

	public void clearFields() {
		this.nameField.setText("");
		this.sexChoice.setSelectedIndex(0);
		this.locationCheckBox.setChecked(false);
		this.languageChoice.setSelectedIndex(0);
		this.countryLabel.setText(Translations.translate("manualLocationSelectCountry"));
	}

	public User applyToProfile() {
		String nick = this.nameField.getName();
	
		final int sex = this.sexChoice.getSelectedIndex();
		
		final GeoPoint loc = this.geoLocation;
		
		Integer lang = (Integer) this.languageChoice.pop();
		
		final UserProfile profile = new UserProfile();
		profile.setSex(sex);
		profile.homeLocation = loc;
		profile.setSpokenLanguage(lang);
		
		// A null or empty nickname leaves the existing one unchanged.
		if(nick != null && !nick.equals("")){
			this.user.setNickname(nick);
		}

		final UserProfile oldProfile = this.user.extProfile;
		// An existing extended profile absorbs the new values through mergeFrom; otherwise the new
		// profile is attached as it is.
		if (oldProfile != null) {
			oldProfile.mergeFrom(profile);
		} else {
			this.user.extProfile = profile;
		}

		return this.user;
	}

	public void setGeoLocation(final GeoPoint pos) {
		super.setGeoLocation(pos);
		// Runs after the base call and shows the point's icon and url joined by a comma.
		this.countryLabel.setText(pos.icon + ", " + pos.url);
	}

	
	
	public void onCommand(final CommandEvent event) {
		final CommandMenus menuScreen = super.profile.getMenuScreen();
		
		// Only this exact nextCommand instance is handled, and nothing happens while the location
		// box is clear.
		if (event.command == menuScreen.nextCommand) {
			if(this.locationCheckBox.checked == true){
				final UserProfile2 prefs = UserProfile2.getCurrent();
				final ContactController globalRef = Context.getInstance();
	
				prefs.setLocationState(1);
				
				prefs.flush();
				globalRef.startScan();
			}
		}
	}
}
