/*
 * Builds the extended-profile form, either as an editable page or as a read-only view of another
 * user. The two-argument constructor creates every field and label, then appends them in
 * label/field pairs. In edit mode this pairing lets even-index children be made unfocusable; in
 * view mode every child is. The birth month choice reports changes back through onItemEvent, which
 * rebuilds the day list from the chosen month and year. loadProfile copies a User's extended
 * profile into the widgets. reset and setGeoLocation change the same widgets later.
 */
package unnamed;

import java.util.Calendar;

public class Screen extends Component implements ItemListener3
{
    /**
     * Chosen once in the constructor. It decides the layout, whether privacy and geotag rows
     * exist, which children can take focus and whether a hidden date of birth is still shown.
     */
    private boolean editing;
    private final Widget2 locationField;
    public final Widget2 firstNameField;
    public final Widget2 middleNameField;
    public final Widget2 surnameField;
    public final Widget2 aboutMeField;
    public final ChoiceField genderChoice;
    public final ChoiceField relationshipStatusChoice;
    public final ChoiceBox friendshipCheck;
    public final ChoiceBox datingCheck;
    public final ChoiceBox relationshipCheck;
    public final ChoiceBox networkingCheck;
    public final ChoiceField birthDayChoice;
    public final ChoiceField birthMonthChoice;
    public final ChoiceField birthYearChoice;
    public final Widget2 tagsField;
    public final Widget2 websitesField;
    public final ChoiceBox hideDobCheck;
    public final ChoiceBox hideAgeCheck;
    private final ScrollingText firstNameLabel;
    private final ScrollingText middleNameLabel;
    private final ScrollingText surnameLabel;
    private final ScrollingText aboutMeLabel;
    private final ScrollingText genderLabel;
    private final ScrollingText relationshipStatusLabel;
    private final ScrollingText lookingForLabel;
    private final ScrollingText dateOfBirthLabel;
    private final ScrollingText websitesLabel;
    private final ScrollingText tagsLabel;
    private final ScrollingText privacyLabel;
    private final ScrollingText homeTownLabel;
    private final ScrollingText languageLabel;
    public final ObjectStack languageChoice;
    private TextLabel geotagItem;
    public MainController profile;
    /**
     * Holds the home location last loaded or picked, apart from the text shown in locationField.
     */
    public GeoPoint geoLocation;
    public User loadedProfile;

    /**
     * Creates the same widgets as the other constructor but sets no layout, appends nothing and
     * leaves profile and editing unset.
     */
    public Screen()
    {
        firstNameField = createTextField("", 0);
        middleNameField = createTextField("", 0);
        surnameField = createTextField("", 0);
        aboutMeField = createTextField("", 0);
        genderChoice = createGenderChoice();
        relationshipStatusChoice = createRelationshipStatusChoice();
        friendshipCheck = createCheckBox(Translations.translate("extendedProfileFriendship"));
        datingCheck = createCheckBox(Translations.translate("extendedProfileDating"));
        relationshipCheck = createCheckBox(Translations.translate("extendedProfileRelationship"));
        networkingCheck = createCheckBox(Translations.translate("extendedProfileNetworking"));
        birthDayChoice = createDayChoice();
        birthMonthChoice = createMonthChoice();
        birthYearChoice = createYearChoice();
        tagsField = createTextField("1, 2 ...", 1);
        websitesField = createTextField("1, 2 ...", 0);
        hideDobCheck = createCheckBox(Translations.translate("extendedProfileHideDob"));
        hideAgeCheck = createCheckBox(Translations.translate("extendedProfileHideAge"));
        locationField = createTextField("", 0);
        firstNameLabel = createLabel(Translations.translate("extendedProfileFirstName"));
        middleNameLabel = createLabel(Translations.translate("extendedProfileMiddleName"));
        surnameLabel = createLabel(Translations.translate("extendedProfileSurname"));
        aboutMeLabel = createLabel(Translations.translate("about_me"));
        genderLabel = createLabel(Translations.translate("extendedProfileGender"));
        relationshipStatusLabel = createLabel(Translations.translate("extendedProfileRelationshipStatus"));
        lookingForLabel = createLabel(Translations.translate("extendedProfileLookingFor"));
        dateOfBirthLabel = createLabel(Translations.translate("extendedProfileDateOfBirth"));
        websitesLabel = createLabel(Translations.translate("extendedProfileWebsites"));
        tagsLabel = createLabel(Translations.translate("extendedProfileTags"));
        privacyLabel = createLabel(Translations.translate("extendedProfilePrivacyOptions"));
        homeTownLabel = createLabel(Translations.translate("extendedProfileHomeTown"));
        languageLabel = createLabel(Translations.translate("language"));
        languageChoice = createLanguageChoice();
    }

    public Screen(MainController profile, boolean editing)
    {
        this.profile = profile;
        firstNameField = createTextField("", 0);
        middleNameField = createTextField("", 0);
        surnameField = createTextField("", 0);
        aboutMeField = createTextField("", 0);
        genderChoice = createGenderChoice();
        relationshipStatusChoice = createRelationshipStatusChoice();
        friendshipCheck = createCheckBox(Translations.translate("extendedProfileFriendship"));
        datingCheck = createCheckBox(Translations.translate("extendedProfileDating"));
        relationshipCheck = createCheckBox(Translations.translate("extendedProfileRelationship"));
        networkingCheck = createCheckBox(Translations.translate("extendedProfileNetworking"));
        birthDayChoice = createDayChoice();
        birthMonthChoice = createMonthChoice();
        birthYearChoice = createYearChoice();
        tagsField = createTextField("1, 2 ...", 1);
        websitesField = createTextField("1, 2 ...", 0);
        hideDobCheck = createCheckBox(Translations.translate("extendedProfileHideDob"));
        hideAgeCheck = createCheckBox(Translations.translate("extendedProfileHideAge"));
        locationField = createTextField("", 0);
        firstNameLabel = createLabel(Translations.translate("extendedProfileFirstName"));
        middleNameLabel = createLabel(Translations.translate("extendedProfileMiddleName"));
        surnameLabel = createLabel(Translations.translate("extendedProfileSurname"));
        aboutMeLabel = createLabel(Translations.translate("about_me"));
        genderLabel = createLabel(Translations.translate("extendedProfileGender"));
        relationshipStatusLabel = createLabel(Translations.translate("extendedProfileRelationshipStatus"));
        lookingForLabel = createLabel(Translations.translate("extendedProfileLookingFor"));
        dateOfBirthLabel = createLabel(Translations.translate("extendedProfileDateOfBirth"));
        websitesLabel = createLabel(Translations.translate("extendedProfileWebsites"));
        tagsLabel = createLabel(Translations.translate("extendedProfileTags"));
        privacyLabel = createLabel(Translations.translate("extendedProfilePrivacyOptions"));
        homeTownLabel = createLabel(Translations.translate("extendedProfileHomeTown"));
        languageLabel = createLabel(Translations.translate("language"));
        languageChoice = createLanguageChoice();
        this.profile = profile;
        this.editing = editing;
        if (editing)
        {
            setNavigator(new GridLayout(22));
        } else
        {
            setNavigator(new GridLayout(17));
        }
        // The 512 is passed through unchanged to the about-me widget.
        aboutMeField.setSelectedIndex(512);
        appendChild(firstNameLabel);
        appendChild(firstNameField);
        appendChild(middleNameLabel);
        appendChild(middleNameField);
        appendChild(surnameLabel);
        appendChild(surnameField);
        appendChild(aboutMeLabel);
        appendChild(aboutMeField);
        appendChild(genderLabel);
        appendChild(genderChoice);
        appendChild(relationshipStatusLabel);
        appendChild(relationshipStatusChoice);
        appendChild(lookingForLabel);
        appendChild(friendshipCheck);
        // The empty PathEntry rows act as spacers. Each one sits at an even child index, so the "i
        // % 2 == 0" rule below never disables a checkbox or choice placed after it.
        appendChild(new PathEntry("", 4));
        appendChild(datingCheck);
        appendChild(new PathEntry("", 4));
        appendChild(relationshipCheck);
        appendChild(new PathEntry("", 4));
        appendChild(networkingCheck);
        appendChild(dateOfBirthLabel);
        appendChild(birthDayChoice);
        appendChild(new PathEntry("", 4));
        appendChild(birthMonthChoice);
        appendChild(new PathEntry("", 4));
        appendChild(birthYearChoice);
        appendChild(websitesLabel);
        appendChild(tagsField);
        appendChild(tagsLabel);
        appendChild(websitesField);
        if (editing)
        {
            appendChild(privacyLabel);
            appendChild(hideDobCheck);
            appendChild(new PathEntry("", 4));
            appendChild(hideAgeCheck);
            appendChild(homeTownLabel);
            appendChild(locationField);
            appendChild(new PathEntry("", 4));
            geotagItem = new ActionCommand(Translations.translate("extendedProfileEditGeotag"), profile, this);
            geotagItem.addActionListener((CommandListener2) geotagItem);
            appendChild(geotagItem);
            // At this point inputs sit at odd indices and labels or spacers at even ones. Index 1
            // is the first-name field, which gets initial focus. The language rows are appended
            // after this loop, so it does not touch them.
            for (int i = 0; i < childCount; i++)
            {
                if (i % 2 == 0)
                {
                    getChildren()[i].setFocusable(false);
                }
            }

            focusChildAt(1);
        } else
        {
            appendChild(homeTownLabel);
            appendChild(locationField);
        }
        appendChild(languageLabel);
        appendChild(languageChoice);
        if (!editing)
        {
            // In view mode every child, including the language rows, is made unfocusable, so
            // nothing on the page can be edited.
            for (int i = 0; i < childCount; i++)
            {
                getChildren()[i].setFocusable(false);
            }

        }
        // Uses the same colour value that text fields use for their slot 2.
        setColor(7, 0xf0f4f8);
    }

    public static ScrollingText createLabel(String s)
    {
        ScrollingText scrollingText;
        (scrollingText = new ScrollingText(s, true)).setGap(4, 0);
        scrollingText.setFocusable(false);
        return scrollingText;
    }

    /**
     * The type code n is passed straight to Widget2.createWidget; the tags field is the only one
     * built with 1.
     */
    public final Widget2 createTextField(String s, int n)
    {
        Widget2 widget;
        (widget = Widget2.createWidget(s, n, profile)).setColor(0, 0xd5dfec);
        widget.setColor(2, 0xf0f4f8);
        widget.setBorder(new BorderPainter2());
        return widget;
    }

    public static ChoiceBox createCheckBox(String s)
    {
        return new ChoiceBox(2, s, 4, 4);
    }

    public final ObjectStack createLanguageChoice()
    {
        ObjectStack objectStack = null;
        Language[] availableLanguages = Language.values();
        // The language picker is wrapped in an expandable item whose content panel holds the list.
        // The list is added only when more than one Language value exists.
        ExpandableItem expandableMenuItem = new ScrollingLabel(Translations.translate("language"), ScrollingLabel.alternateColors);
        ColoredPanel coloredPanel;
        (coloredPanel = new ColoredPanel()).appendChild(expandableMenuItem);
        coloredPanel.requestLayout();
        expandableMenuItem.container = coloredPanel;
        if (availableLanguages != null && availableLanguages.length > 1)
        {
            int[] languageCodes = LanguageIds.getCodes();
            (objectStack = new ObjectStack()).push(new Integer(-1), "");
            for (int i = 0; i < languageCodes.length; i++)
            {
                objectStack.push((new Integer(languageCodes[i])), (Translations.translate((new StringBuffer()).append("lang-").append(languageCodes[i]).toString())));
            }

            coloredPanel.appendChild(objectStack);
            expandableMenuItem.addChild(objectStack);
        }
        // With a loaded extended profile, its spoken-language code is passed to remove; otherwise
        // the blank first entry is selected.
        if (loadedProfile != null && loadedProfile.extProfile != null)
        {
            int langCode = loadedProfile.extProfile.spokenLanguage;
            objectStack.remove(new Integer(langCode));
        } else
        {
            objectStack.setSelectedIndex(0);
        }
        return objectStack;
    }

    private ChoiceField createDayChoice()
    {
        String[] dayOptions = getDayOptions();
        return new ChoiceField(dayOptions, 0);
    }

    /**
     * Gives a blank entry plus one entry per day of the chosen month. Month choice indices start
     * with a blank at 0, so index 2 is February and 4, 6, 9 and 11 are the 30-day months. During
     * the constructor the month choice does not exist yet, so the first day list always has 31
     * days.
     */
    private String[] getDayOptions()
    {
        String[] strings;
        int numDays = 31;

        if (birthMonthChoice != null)
        {
            if (birthMonthChoice.getSelectedIndex() == 2)
            {
                // February's length comes from the selected year using the Gregorian rule:
                // divisible by 400 is leap, else by 100 is not, else by 4 is. For example, 2000
                // gives 29 days and 1900 gives 28. A blank year allows 29 days.
                String yearText = ((PathEntry) birthYearChoice.selectedItem).text.toString();
                int n = yearText.length() == 0 ? 0 : Integer.parseInt(yearText);
                boolean leapYear;
                if (n % 400 == 0)
                {
                    leapYear = true;
                } else if (n % 100 == 0)
                {
                    leapYear = false;
                } else if (n % 4 == 0)
                {
                    leapYear = true;
                } else
                {
                    leapYear = false;
                }

                if (leapYear)
                {
                    numDays = 29;
                } else
                {
                    numDays = 28;
                }
            } else if (birthMonthChoice.getSelectedIndex() == 4 || (birthMonthChoice.getSelectedIndex() == 6) || (birthMonthChoice.getSelectedIndex() == 9) || (birthMonthChoice.getSelectedIndex() == 11))
            {
                numDays = 30;
            } else
            {
                numDays = 31;
            }

        }

        (strings = new String[numDays + 1])[0] = "";
        for (int i = 1; i <= numDays; i++)
        {
            strings[i] = String.valueOf(i);
        }

        return strings;
    }

    private ChoiceField createMonthChoice()
    {
        String[] dayOptions = {"", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        ChoiceField choiceBox;
        (choiceBox = new ChoiceField(dayOptions, 0)).listener = this;

        return choiceBox;
    }

    private static ChoiceField createRelationshipStatusChoice()
    {
        String[] dayOptions = {"", Translations.translate("extendedProfileSingle"), Translations.translate("extendedProfileInRelationship"), Translations.translate("extendedProfileEngaged"), Translations.translate("extendedProfileMarried"), Translations.translate("extendedProfileItsComplicated"), Translations.translate("extendedProfileInOpenRelationship")};
        return new ChoiceField(dayOptions, 0);
    }

    public static ChoiceField createGenderChoice()
    {
        String[] dayOptions = {"", Translations.translate("extendedProfileMale"), Translations.translate("extendedProfileFemale")};
        return new ChoiceField(dayOptions, 0);
    }

    /**
     * Offers years from 120 to 13 years before the current year. That is 108 years plus the
     * leading blank, which is 109 entries, matching maxYear - i + 2.
     */
    private static ChoiceField createYearChoice()
    {
        int currentYear;
        int maxYear = (currentYear = Calendar.getInstance().get(Calendar.YEAR)) - 13;
        int i = currentYear - 120;
        String[] dayOptions;
        (dayOptions = new String[maxYear - i + 2])[0] = "";
        int j = 1;
        while (i <= maxYear)
        {
            dayOptions[j] = String.valueOf(i);

            i++;
            j++;
        }

        return new ChoiceField(dayOptions, 0);
    }

    /**
     * The event is first passed on to the month choice. The day list is then rebuilt for the new
     * month, and the old day index is put back so a valid pick survives the change.
     */
    public final void onItemEvent(Component component)
    {
        birthMonthChoice.onItemEvent(component);
        int currentSelection = birthDayChoice.getSelectedIndex();

        birthDayChoice.populate(getDayOptions(), 0);
        birthDayChoice.setSelectedIndex(currentSelection);
    }

    /**
     * Does nothing beyond storing the user when the user has no extended profile. Widgets not
     * covered below keep their earlier values.
     */
    public final void loadProfile(User user)
    {
        loadedProfile = user;
        UserProfile userProfile;
        if ((userProfile = user.extProfile) != null)
        {
            firstNameField.setText(userProfile.firstName);
            middleNameField.setText(userProfile.middleName);
            surnameField.setText(userProfile.surname);
            aboutMeField.setText(userProfile.about);
            genderChoice.setSelectedIndex(userProfile.sex);
            relationshipStatusChoice.setSelectedIndex(userProfile.relationshipStatus);
            int lookingFor;
            // The after value is a bit set: 1 friendship, 2 dating, 4 relationship, 8 networking.
            // For example, 5 checks friendship and relationship. -1 means unset and clears all
            // four boxes.
            if ((lookingFor = userProfile.after) != -1)
            {
                if ((lookingFor & 1) != 0)
                {
                    friendshipCheck.setChecked(true);
                } else
                {
                    friendshipCheck.setChecked(false);
                }
                if ((lookingFor & 2) != 0)
                {
                    datingCheck.setChecked(true);
                } else
                {
                    datingCheck.setChecked(false);
                }
                if ((lookingFor & 4) != 0)
                {
                    relationshipCheck.setChecked(true);
                } else
                {
                    relationshipCheck.setChecked(false);
                }
                if ((lookingFor & 8) != 0)
                {
                    networkingCheck.setChecked(true);
                } else
                {
                    networkingCheck.setChecked(false);
                }
            } else
            {
                friendshipCheck.setChecked(false);
                datingCheck.setChecked(false);
                relationshipCheck.setChecked(false);
                networkingCheck.setChecked(false);
            }

            // Both fields are cleared first because each loop builds its text by appending to the
            // current value, joining items with ", ".
            tagsField.setText("");
            websitesField.setText("");
            String[] urls;
            if ((urls = userProfile.urls) != null)
            {
                for (int i = 0; i < urls.length; i++)
                {
                    if (i != 0)
                    {
                        tagsField.setText(tagsField.getName() + ", ");
                    }
                    tagsField.setText(tagsField.getName() + urls[i]);
                }

            }
            String[] tags;
            if ((tags = userProfile.tags) != null)
            {
                for (int i = 0; i < tags.length; i++)
                {
                    if (i != 0)
                    {
                        websitesField.setText(websitesField.getName() + ", ");
                    }
                    websitesField.setText(websitesField.getName() + tags[i]);
                }

            }
            int age;
            // A positive dobFlag hides the date of birth from viewers, but the owner editing the
            // profile still sees it. A negative day, month or year leaves that choice as it was.
            if (((age = userProfile.dobFlag) <= 0) || editing)
            {
                int day = userProfile.dobDay;
                int month = userProfile.dobMonth;
                int year = userProfile.dobYear;

                if (day >= 0)
                {
                    birthDayChoice.setSelectedIndex(day);
                }

                if (month >= 0)
                {
                    birthMonthChoice.setSelectedIndex(month);
                }

                if (year >= 0)
                {
                    birthYearChoice.removeByValue(String.valueOf(year));
                }
            }
            geoLocation = userProfile.homeLocation;
            if (geoLocation != null)
            {
                // The location text is set only when both area and country are present; otherwise
                // it is blanked. A null location leaves the field unchanged.
                if (geoLocation.icon != null && geoLocation.url != null)
                {
                    locationField.setText(geoLocation.icon + ", " + geoLocation.url);
                } else
                {
                    locationField.setText("");
                }
            }
            if (editing)
            {
                // flag 2 hides date of birth and age, flag 1 only the age
                if (age == 2)
                {
                    hideDobCheck.setChecked(true);
                    hideAgeCheck.setChecked(true);
                } else if (age == 1)
                {
                    hideAgeCheck.setChecked(true);

                }
            }
            int languageCode = userProfile.spokenLanguage;
            languageChoice.remove(new Integer(languageCode));
        }
    }

    /**
     * The area is left out when it is blank or all spaces. For example, area "Paris" with country
     * "France" gives "Paris, France", while an empty area gives just "France".
     */
    public void setGeoLocation(GeoPoint geoPosition)
    {
        this.geoLocation = geoPosition;
        StringBuffer buffer = new StringBuffer();
        if (geoPosition.icon != null && geoPosition.icon.trim().length() > 0)
        {
            buffer.append(geoPosition.icon);
            buffer.append(", ");
        }
        buffer.append(geoPosition.url);
        locationField.setText(buffer.toString());
    }

    /**
     * Clears the form back to its blank first entries. The privacy checkboxes are reset only in
     * edit mode, where they were appended; the language choice is not touched.
     */
    public void reset()
    {
        firstNameField.setText("");
        middleNameField.setText("");
        surnameField.setText("");
        aboutMeField.setText("");
        genderChoice.setSelectedIndex(0);
        relationshipStatusChoice.setSelectedIndex(0);
        friendshipCheck.setChecked(false);
        datingCheck.setChecked(false);
        relationshipCheck.setChecked(false);
        networkingCheck.setChecked(false);
        tagsField.setText("");
        websitesField.setText("");
        birthDayChoice.setSelectedIndex(0);
        birthMonthChoice.setSelectedIndex(0);
        birthYearChoice.removeByValue("");
        locationField.setText("");
        if (editing)
        {
            hideDobCheck.setChecked(false);
            hideAgeCheck.setChecked(false);
        }
    }
}
