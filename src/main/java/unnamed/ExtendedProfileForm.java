/*
 * Builds the extended-profile form, fills it from a user's profile and opens a geotag screen on
 * request. The constructor creates every field, then appends caption and input pairs in a fixed
 * order. fullMode adds privacy, hide-birthday and geotag items and keeps inputs focusable, while
 * the other mode makes every item unfocusable, so nothing can take focus for editing. The month
 * choice reports back to this form, and updateDays rebuilds the day list for the selected month
 * and year. loadProfile copies profile values into the fields, and onCommand shows a geotag screen
 * shared through the owner and built on first use.
 */
package unnamed;

import java.util.Calendar;

public final class ExtendedProfileForm extends Container implements CommandHandler, ContainerObserver {

    private AppController owner;

	/**
	 * Fixed at construction; it picks the larger layout with the privacy and geotag items, and
	 * also makes loadProfile always fill the birth date and set the privacy controls.
	 */
	public boolean fullMode;

	public InputField firstName;
	public InputField middleName;
	public InputField surname;
	public InputField aboutMe;
	public ChoiceField genderChoice;
	public ChoiceField relationshipChoice;
	public CheckBox friendshipBox;
	public CheckBox datingBox;
	public CheckBox relationshipBox;
	public CheckBox networkingBox;
	public ChoiceField dayChoice;
	public ChoiceField monthChoice;
	public ChoiceField yearChoice;
	public InputField websitesField;
	public InputField tagsField;
	public ChoiceField privacyChoice;
	public CheckBox hideDobBox;
	public CheckBox hideAgeBox;
	public InputField homeTownField;

	private LinkItem geotagItem;

    private final CaptionItem firstNameItem;
    private final CaptionItem middleNameItem;
    private final CaptionItem surnameItem;
    private final CaptionItem aboutMeItem;
    private final CaptionItem genderItem;
    private final CaptionItem relationshipItem;
    private final CaptionItem lookingForItem;
    private final CaptionItem dateOfBirthItem;
    private final CaptionItem websitesItem;
    private final CaptionItem tagsItem;
    private final CaptionItem privacyItem;
    private final CaptionItem whoCanViewItem;
    private final CaptionItem homeTownItem;

	/**
	 * Set by loadProfile from the profile and possibly null; when present, its city and country
	 * fill the home-town field.
	 */
	public GeoLocation location;

    public ExtendedProfileForm(AppController owner, boolean fullMode)
    {
        // createTextField passes owner to InputField.create, so owner has to be set before the
        // fields below are built.
        this.owner = owner;
		firstName = createTextField("", 0);
		middleName = createTextField("", 0);
		surname = createTextField("", 0);
		aboutMe = createTextField("", 0);
		String[] genderItems = {"", Strings.get("extendedProfileMale"), Strings.get("extendedProfileFemale")};
		genderChoice = new ChoiceField(genderItems, 0);
		String[] relationshipItems = {
			"",
			Strings.get("extendedProfileSingle"),
			Strings.get("extendedProfileInRelationship"),
			Strings.get("extendedProfileEngaged"),
			Strings.get("extendedProfileMarried"),
			Strings.get("extendedProfileItsComplicated"),
			Strings.get("extendedProfileInOpenRelationship"),
		};
		relationshipChoice = new ChoiceField(relationshipItems, 0);
		friendshipBox = createCheckBox(Strings.get("extendedProfileFriendship"));
		datingBox = createCheckBox(Strings.get("extendedProfileDating"));
		relationshipBox = createCheckBox(Strings.get("extendedProfileRelationship"));
		networkingBox = createCheckBox(Strings.get("extendedProfileNetworking"));
		// monthChoice is still null at this point, so buildDayChoices returns all 31 days plus the
		// blank entry.
		String[] dayItems = buildDayChoices();
		dayChoice = new ChoiceField(dayItems, 0);
		// Index 0 is a blank choice, so months sit at indices 1 to 12 and buildDayChoices can test
		// them directly, with 2 meaning February.
		String[] monthItems = {
			"",
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"Spetember",
			"October",
			"November",
			"December",
		};
		ChoiceField month = new ChoiceField(monthItems, 0);
		// changing the month rebuilds the list of days
		month.listener = this;
		monthChoice = month;
		// The span is always 77, so the array holds 78 years, oldest first, plus the blank at
		// index 0: 79 entries.
		int maxYear = Calendar.getInstance().get(Calendar.YEAR) - 13;
		int minYear = Calendar.getInstance().get(Calendar.YEAR) - 90;
		String[] yearItems = new String[(maxYear - minYear) + 1 + 1];
		yearItems[0] = "";
        int i = 1; 
		for(int year = minYear; year <= maxYear; year++) {
			yearItems[i] = String.valueOf(year);
			i++;
		}

		yearChoice = new ChoiceField(yearItems, 0);
		// The placeholder shows comma-separated values, matching how loadProfile joins the
		// websites and tags with ", ".
		websitesField = createTextField("1, 2 ...", 1);
		tagsField = createTextField("1, 2 ...", 0);
		String[] privacyItems = {
			Strings.get("extendedProfileNobody"),
			Strings.get("extendedProfileContactsOnly"),
			Strings.get("extendedProfileGroupsAndContacts"),
			Strings.get("extendedProfileEveryone"),
		};
		privacyChoice = new ChoiceField(privacyItems, 0);
		hideDobBox = createCheckBox(Strings.get("extendedProfileHideDob"));
		hideAgeBox = createCheckBox(Strings.get("extendedProfileHideAge"));
		homeTownField = createTextField("", 0);
		geotagItem = new LinkItem(Strings.get("extendedProfileEditGeotag"));
        this.firstNameItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileFirstName"));
        this.middleNameItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileMiddleName"));
        this.surnameItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileSurname"));
        this.aboutMeItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileAboutMe"));
        this.genderItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileGender"));
        this.relationshipItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileRelationshipStatus"));
        this.lookingForItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileLookingFor"));
        this.dateOfBirthItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileDateOfBirth"));
        this.websitesItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileWebsites"));
        this.tagsItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileTags"));
        this.privacyItem =  ExtendedProfileForm.createLabel(Strings.get("extendedProfilePrivacyOptions"));
        this.whoCanViewItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileWhoCanView"));
        this.homeTownItem = ExtendedProfileForm.createLabel(Strings.get("extendedProfileHomeTown"));

        this.owner = owner;
        this.fullMode = fullMode;
        if (fullMode) {
            setLayout(new FormLayout(21));
        } else {
            setLayout(new FormLayout(16));
        }
        aboutMe.setMaxSize(512);
        append(firstNameItem);
        append(firstName);
        append(middleNameItem);
        append(middleName);
        append(surnameItem);
        append(surname);
        append(aboutMeItem);
        append(aboutMe);
        append(genderItem);
        append(genderChoice);
        append(relationshipItem);
        append(relationshipChoice);
        
        append(lookingForItem);
        append(friendshipBox);
        // The empty ListEntry spacers keep each input at an odd position in append order, which
        // the fullMode focus loop relies on.
        append(new ListEntry("", 4));
        append(datingBox);
        append(new ListEntry("", 4));
        append(relationshipBox);
        append(new ListEntry("", 4));
        append(networkingBox);

        append(dateOfBirthItem);
        append(dayChoice);
        append(new ListEntry("", 4));
        append(monthChoice);
        append(new ListEntry("", 4));
        append(yearChoice);

        append(websitesItem);
        append(websitesField);

        append(tagsItem);
        append(tagsField);

        if(fullMode) {
            // whoCanViewItem follows privacyItem directly, so it takes an odd position and the
            // loop below leaves it focusable.
            append(privacyItem);
            append(whoCanViewItem);
            append(new ListEntry("", 4));
            append(privacyChoice);
            append(new ListEntry("", 4));
            append(hideDobBox);
            append(new ListEntry("", 4));
            append(hideAgeBox);
            append(homeTownItem);
            append(homeTownField);
            append(new ListEntry("", 4));
            append(geotagItem);
            geotagItem.owner = this;
            // In append order, even positions hold captions and spacers and odd ones hold inputs,
            // so only the inputs stay focusable; for example firstNameItem is 0 and firstName is
            // 1.
            for(int j = 0; j < super.itemCount; j++) {
                if(j % 2 == 0) {
                    getItems()[j].setFocusable(false);
                }
            }
        } else {
            append(homeTownItem);
            append(homeTownField);
            for(int j = 0; j < super.itemCount; j++) {
                getItems()[j].setFocusable(false);
            }
        }
        // Index 1 is the first-name field, the first item after its caption.
        setFocusIndex(1);
    }

    private static CaptionItem createLabel(String text)
    {
        return new CaptionItem(text);
    }

    /**
     * Every text field gets the same two colour slots and its own InputValidator instance.
     */
    private InputField createTextField(String value, int flags)
    {
        InputField tf = InputField.create(value, flags, owner);

        tf.setColor(0, 14016492);
        tf.setColor(2, 15791352);
        tf.setValidator(new InputValidator());

		return tf;
    }

    private static CheckBox createCheckBox(String text)
    {
        return new CheckBox(2, text, 4, 4);
    }

	/**
	 * Counts days for the selected month: 31 by default and whenever no month choice exists yet,
	 * 30 for indices 4, 6, 9 and 11, and 28 or 29 for February. The result has a blank at index 0
	 * followed by "1" up to the day count.
	 */
	private String[] buildDayChoices() {
        int maxDays = 31;

		if(monthChoice != null) {
			if(monthChoice.getSelectedIndex() == 2) { // it's February
				// The year comes from the text of the year choice's selected entry, so February is
				// only checked against a year once one is picked.
				String yearText = ((ListEntry) yearChoice.itemData).value.toString();
				// no year chosen yet: allow the 29th
				int year = yearText.length() > 0 ? Integer.parseInt(yearText) : 0;
				boolean leap = false;
				// A year divisible by 400 is leap, one divisible by 100 otherwise is not, and one
				// divisible by 4 otherwise is; so a year divisible by 100 but not by 400 gives 28
				// days.
				if(year % 400 == 0){
					leap = true;
				}
				else if(year %100 == 0){
					leap = false;
				}
				else if(year % 4 == 0){
					leap = true;
				}
				else{
					leap = false;
				}
				if(leap){
					maxDays = 29;
				}
				else{
					maxDays = 28;
				}
			} else if(monthChoice.getSelectedIndex() == 4
					  || monthChoice.getSelectedIndex() == 6
					  || monthChoice.getSelectedIndex() == 9
					  || monthChoice.getSelectedIndex() == 11) {
				maxDays = 30;
			}
		}

		String[] dayItems = new String[maxDays + 1];
		dayItems[0] = "";
		
		for(int i = 1; i <= maxDays; i++) {
			dayItems[i] = String.valueOf(i);
		}

        return dayItems;
    }

    /**
     * Reached through the month choice's listener; it passes the event on to monthChoice before
     * rebuilding the day list for the new month.
     */
    public final void updateDays(Container _item)
    {
        monthChoice.updateDays(_item);
        
        // The index is saved before the list is replaced and reapplied afterwards; because index 0
        // is blank and days start at 1, index 15 is still day 15.
        int selectedDay = dayChoice.getSelectedIndex();
        dayChoice.setItems(buildDayChoices(), 0);
        dayChoice.setSelectedIndex(selectedDay);
    }

    /**
     * Does nothing when the user info has no profile. Otherwise it overwrites the names, about-me,
     * gender, relationship, looking-for boxes, websites and tags, and sets the birth date, home
     * town and privacy controls only where values are present.
     */
    public final void loadProfile(UserInfo _profile)
    {
		int day, month, year;

        Profile profile = _profile.profile;
		if(profile != null) {
            firstName.setText(profile.firstName);
            middleName.setText(profile.middleName);
            surname.setText(profile.surname);
            aboutMe.setText(profile.aboutMe);
            genderChoice.setSelectedIndex(profile.gender);
            relationshipChoice.setSelectedIndex(profile.relationshipStatus);
			// lookingFor is a bit mask: 1 friendship, 2 dating, 4 relationship, 8 networking, so 5
			// checks friendship and relationship; -1 clears all four boxes.
			int lookingFor = profile.lookingFor;
			if(lookingFor != -1) {
				if ((lookingFor & 1) != 0) {
					friendshipBox.setChecked(true);
				} else {
					friendshipBox.setChecked(false);
				}
				if ((lookingFor & 2) != 0) {
					datingBox.setChecked(true);
				} else {
					datingBox.setChecked(false);
				}
				if ((lookingFor & 4) != 0) {
					relationshipBox.setChecked(true);
				} else {
					relationshipBox.setChecked(false);
				}
				if ((lookingFor & 8) != 0) {
					networkingBox.setChecked(true);
				} else {
					networkingBox.setChecked(false);
				}
			} else {
				friendshipBox.setChecked(false);
				datingBox.setChecked(false);
				relationshipBox.setChecked(false);
				networkingBox.setChecked(false);
			}
			// Both fields are cleared first and then rebuilt by appending with ", " between
			// entries, so ["a", "b"] becomes "a, b"; a null array leaves the field empty.
			websitesField.setText("");
			tagsField.setText("");
			String[] value;
			if((value = profile.websites) != null) {
				for(int i = 0; i < value.length; i++) {
					if(i != 0) {
						websitesField.setText(websitesField.getText() + ", ");
					}
					websitesField.setText(websitesField.getText() + value[i]);
				}
			}
			if((value = profile.tags) != null) {
				for(int i = 0; i < value.length; i++) {
					if(i != 0) {
						tagsField.setText(tagsField.getText() + ", ");
					}
					tagsField.setText(tagsField.getText() + value[i]);
				}
			}
            int hideBirthday = profile.hideBirthday;
            // The birth date is filled when hideBirthday is zero or less, and always in fullMode,
            // where the owner edits it. A -1 component keeps whatever was selected.
            if (hideBirthday <= 0 || fullMode) {
                day = profile.birthDay;
                month = profile.birthMonth;
                year = profile.birthYear;
                if (day != -1) {
                    dayChoice.setSelectedIndex(day);
                }
                if (month != -1) {
                    monthChoice.setSelectedIndex(month);
                }
                if (year != -1) {
                    // The year is selected by matching its text among the entries, since its index
                    // depends on the current year the list was built from.
                    yearChoice.setItem(String.valueOf(year));
                }
            }
            location = profile.location;
            if (location != null) {
                // A null location leaves the home-town field with its previous text.
                homeTownField.setText(location.city + ", " + location.country);
            }
			if(fullMode) {
				// A null privacy object selects Everyone (index 3). Contacts without groups
				// selects Contacts only, contacts with groups selects Groups and contacts, and
				// anything else, including groups without contacts, selects Nobody.
				PrivacySettings privacy = profile.privacy;
				if(privacy == null) {
					privacyChoice.setSelectedIndex(3);
				} else if(privacy.contactsAllowed && !privacy.groupsAllowed) {
					privacyChoice.setSelectedIndex(1);
				} else if(privacy.contactsAllowed && privacy.groupsAllowed) {
					privacyChoice.setSelectedIndex(2);
				} else {
					privacyChoice.setSelectedIndex(0);
				}

				// hideBirthday 2 checks both boxes and 1 checks only hide-age; any other value
				// leaves both boxes as they were, since nothing here unchecks them.
				if (hideBirthday == 2) {
					hideDobBox.setChecked(true);
					hideAgeBox.setChecked(true);
				} else if (hideBirthday == 1) {
				 	hideAgeBox.setChecked(true);
				}
			}
		}
    }

    /**
     * The event is not read: every call opens the geotag screen.
     */
    public final void onCommand(CommandEvent _command)
    {
		AppController controller = owner;
		ExtendedProfileForm form = this;
		AppController owner = controller;
        ExtendedProfileForm initialItem = form;
        
        // The screen is created once with this form and added to the owner's screen list; later
        // calls reuse it and only reset it before showing.
        if (owner.geotagScreen == null) {
            owner.geotagScreen = new GeotagScreen(owner, initialItem);
            owner.screens.add(owner.geotagScreen);
        }
        AppScreen screen = owner.geotagScreen;
        screen.reset();
        owner.show(screen);
    }

}
