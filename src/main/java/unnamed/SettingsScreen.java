/*
 * Builds the settings form as three tabs: general (login and spam-filter options), display
 * (avatars, units, font size, language, keyboard) and alerts (audio auto-play, beep, vibrate,
 * join/leave), with OK and cancel on the overlay's soft keys. Each section is a ColoredPanel
 * headed by a ScrollingLabel that is given its container and the options under it. loadSettings
 * fills the controls from the current profile and AppSettings on construction and on each show. OK
 * compares the choices with the stored values and either saves and closes, or shows a restart
 * dialog with a ShutdownListener when a change needs a restart.
 */
package unnamed;

public final class SettingsScreen extends ViewStack implements CommandListener2 {
    MainController mainApp;

    private CommandMenus commandIds;

    /**
     * Font size in effect when the controls were last loaded; OK and saveSettings compare the
     * ticked size against it to detect a change.
     */
    private int savedFontSize = AppSettings.getFont();

    /**
     * Values that cancel puts back into the beep and vibrate boxes.
     */
    private boolean defaultBeep = true;
    private boolean defaultVibrate = true;

    private TabPanel tabGroup = new TabPanel();

    private Component generalPage = new Component();
    private Component displayPage = new Component();
    private Component alertsPage = new Component();

    /**
     * Login options whose checked and focus states updateLoginOptions ties together.
     */
    private ChoiceBox rememberMe = createCheckBox(Translations.translate("settingsRememberMe"));
    private ChoiceBox rememberPassword = createCheckBox(Translations.translate("settingsRememberPassword"));
    private ChoiceBox loginAutomatically = createCheckBox(Translations.translate("settingsLoginAutomatically"));
    private ChoiceBox mainServiceSpam = createCheckBox("Chatterly");
    private ChoiceBox spamOtherServices = createCheckBox(Translations.translate("settingsSpamAllOtherServices"));

    private ScrollingLabel loginGroup;
    private ScrollingLabel spamFilterGroup;

    private ColoredPanel loginSection;
    private ColoredPanel spamSection;


    private ChoiceBox showAvatars = createCheckBox(Translations.translate("settingsShowAvatars"));

    /**
     * fontSizes holds the size values on offer, and fontSizeOptions holds one box per value at the
     * same index; the boxes exist only when more than one size is offered.
     */
    private int[] fontSizes;
    private ChoiceBox[] fontSizeOptions;

    private ActivationGate fontSizeRadio = new ActivationGate(false);

    /**
     * Null when no more than one language is supported, and OK and saveSettings then skip the
     * language step.
     */
    private ChoiceField languageChoice;
    /**
     * Keyboard layout chooser; its options array is indexed by getSelectedIndex, where -1 means
     * nothing is selected.
     */
    private StringOptionList nameChoice;

    private ChoiceBox metricUnits = createCheckBox(Translations.translate("metric_units"));

    private ScrollingLabel generalGroup;
    private ScrollingLabel fontSizeGroup;
    private ScrollingLabel languageGroup;
    private ScrollingLabel keyboardGroup;
    private ColoredPanel generalSection;
    private ColoredPanel fontSizeSection;
    private ColoredPanel languageSection;
    private ColoredPanel keyboardSection;


    private ChoiceBox playAudioMessages = createCheckBox(Translations.translate("settingsPlayAudioMessages"));

    private ChoiceBox beep = createCheckBox(Translations.translate("settingsBeep"));
    private ChoiceBox vibrate = createCheckBox(Translations.translate("settingsVibrate"));
    private ChoiceBox joinLeaveAlerts = createCheckBox(Translations.translate("join_leave_alerts"));

    private ScrollingLabel alertsGroup;
    private ColoredPanel alertsSection;

    public SettingsScreen(MainController s) {
        mainApp = s;
        commandIds = s.getMenuScreen();
        overlay = new CommandMenu();
        // OK goes on the right soft key and cancel on the left.
        overlay.bindRightCommand(commandIds.okCommand);
        overlay.bindLeftCommand(commandIds.cancelCommand);
        setOverlay(overlay);

        generalPage.setGap(0, 0);
        displayPage.setGap(0, 0);
        alertsPage.setGap(0, 0);

        generalPage.requestLayout();
        displayPage.requestLayout();
        alertsPage.requestLayout();

        tabGroup.addTab(generalPage, Translations.translate("settingsTitleGeneral"), null);
        tabGroup.addTab(displayPage, Translations.translate("settingsTitleDisplay"), null);
        tabGroup.addTab(alertsPage, Translations.translate("settingsTitleAlerts"), null);

        // A translation that comes back equal to its own key is treated as missing, and the
        // general user-settings text is used instead.
        String userText = Translations.translate("user_settings_only");
        if (userText.equals("user_settings_only")) userText = Translations.translate("user_settings");
        loginGroup = new ScrollingLabel(userText, ScrollingLabel.alternateColors);
        spamFilterGroup = new ScrollingLabel(Translations.translate("settingsSpamFilter"), ScrollingLabel.alternateColors);

        loginSection = new ColoredPanel();
        loginSection.appendChild(loginGroup);
        loginSection.appendChild(rememberMe);
        loginSection.appendChild(rememberPassword);
        loginSection.appendChild(loginAutomatically);
        loginSection.requestLayout();

        // The header is given its section and the options under it; each section below is wired
        // the same way.
        loginGroup.container = loginSection;
        loginGroup.addChild(rememberMe);
        loginGroup.addChild(rememberPassword);
        loginGroup.addChild(loginAutomatically);

        spamSection = new ColoredPanel();
        spamSection.appendChild(spamFilterGroup);
        spamSection.appendChild(mainServiceSpam);
        spamSection.appendChild(spamOtherServices);
        spamSection.requestLayout();
        spamFilterGroup.container = spamSection;
        spamFilterGroup.addChild(mainServiceSpam);
        spamFilterGroup.addChild(spamOtherServices);

        generalPage.appendChild(loginSection);
        generalPage.appendChild(spamSection);


        generalGroup = new ScrollingLabel(Translations.translate("settingsTitleGeneral"), ScrollingLabel.alternateColors);
        fontSizeGroup = new ScrollingLabel(Translations.translate("settingsFontSize"), ScrollingLabel.alternateColors);
        keyboardGroup = new ScrollingLabel(Translations.translate("wizardKeyboardPanelTitle"), ScrollingLabel.alternateColors);

        generalSection = new ColoredPanel();
        generalSection.appendChild(generalGroup);
        generalSection.appendChild(showAvatars);
        generalSection.appendChild(metricUnits);
        generalSection.requestLayout();
        generalGroup.container = generalSection;
        generalGroup.addChild(showAvatars);

        fontSizeSection = new ColoredPanel();
        fontSizeSection.appendChild(fontSizeGroup);
        fontSizeSection.requestLayout();
        fontSizeGroup.container = fontSizeSection;


        // The language section is built only when more than one language is supported, so
        // otherwise languageSection stays null and is left off the display tab.
        Language[] i = AppSettings2.getSupportedFormats();
        if (i.length > 1) {
            languageGroup = new ScrollingLabel(Translations.translate("language"), ScrollingLabel.alternateColors);
            languageSection = new ColoredPanel();
            languageSection.appendChild(languageGroup);
            languageSection.requestLayout();
            languageGroup.container = languageSection;

            if (i != null && i.length > 1) {
                Language _i = AppSettings.getDisplayLocale();
                int _i2 = 0;
                // Finds the index of the current display locale, compared by identity, or of AUTO
                // when the locale is automatic; with no match, index 0 is preselected.
                for (int v = 0; v < i.length; v++) {
                    if (i[v] != null) {
                        if ((i[v] == _i) || (AppSettings.isDisplayLocaleAuto() && Language.AUTO.equals(i[v]))) {
                            _i2 = v;
                            break;
                        }
                    }
                }
                languageChoice = new ChoiceField(i, _i2);
                languageSection.appendChild(languageChoice);
                languageGroup.addChild(languageChoice);
            }
        }
        keyboardSection = new ColoredPanel();
        keyboardSection.appendChild(keyboardGroup);
        keyboardSection.requestLayout();
        keyboardGroup.container = keyboardSection;

        displayPage.appendChild(generalSection);
        displayPage.appendChild(fontSizeSection);
        if (languageSection != null) displayPage.appendChild(languageSection);
        displayPage.appendChild(keyboardSection);

        alertsGroup = new ScrollingLabel(Translations.translate("settingsTitleAlerts"), ScrollingLabel.alternateColors);
        alertsSection = new ColoredPanel();
        alertsSection.appendChild(alertsGroup);
        // The auto-play box is shown only when audio capture is present, yet loadSettings and
        // saveSettings handle its value either way.
        if (!AppSettings2.isAudioCaptureMissing()) {
            alertsSection.appendChild(playAudioMessages);
            alertsGroup.addChild(playAudioMessages);
        }
        alertsSection.appendChild(beep);
        alertsGroup.addChild(beep);
        alertsSection.appendChild(vibrate);
        alertsGroup.addChild(vibrate);
        alertsSection.appendChild(joinLeaveAlerts);
        alertsGroup.addChild(joinLeaveAlerts);
        alertsSection.requestLayout();
        alertsGroup.container = alertsSection;
        alertsPage.appendChild(alertsSection);

        fontSizes = AppSettings2.getDefaultSizes();

        // Changes to these two boxes go through refresh listeners built on this screen.
        rememberPassword.addActionListener(new ScreenRefreshListener(this));
        loginAutomatically.addActionListener(new ScreenRefreshListenerAlt(this));

        // With a single size no boxes are made and fontSizeOptions stays null, so each later loop
        // is guarded by the same length check.
        if (fontSizes.length > 1) {
            fontSizeOptions = new ChoiceBox[fontSizes.length];
            String label = null;
            for (int c = 0; c < fontSizes.length; c++) {
                label = null;
                // Sizes 0, 8 and 16 map to medium, small and large; any other value leaves the
                // label null.
                switch (fontSizes[c]) {
                    case 0:
                        label = Translations.translate("settingsFontMedium");
                        break;
                    case 8:
                        label = Translations.translate("settingsFontSmall");
                        break;
                    case 16:
                        label = Translations.translate("settingsFontLarge");
                        break;
                }
                fontSizeOptions[c] = new ChoiceBox(1, label, 4, 4);
                fontSizeRadio.activate(fontSizeOptions[c]);
                fontSizeSection.appendChild(fontSizeOptions[c]);
                fontSizeGroup.addChild(fontSizeOptions[c]);
            }
        }

        selectFontSize();

        nameChoice = new StringOptionList();

        keyboardSection.appendChild(nameChoice);
        keyboardGroup.addChild(nameChoice);

        // The tab panel goes into the screen's first child, which is laid out by a FormLayout
        // navigator.
        Component mainPanel = getChild(0, true);
        mainPanel.setNavigator(new FormLayout());
        mainPanel.appendChild(tabGroup);
        // loadSettings runs here and again in every onShow, so the controls show the stored values
        // each time the screen opens.
        loadSettings();
        requestLayout();
        addActionListener(this);
    }

    protected final void onShow() {
        loadSettings();
        super.onShow();
    }

    /**
     * While logged in, keeps the chain auto-login, then remember password, then remember me: a
     * ticked upper box ticks and locks the boxes below it, and an unticked one frees them. E.g.
     * auto-login off with remember password on leaves remember password focusable and locks
     * remember me as checked. When logged out, nothing changes here.
     */
    final void updateLoginOptions() {
        if (isLoggedIn()) {
            if (loginAutomatically.checked) {
                rememberPassword.setChecked(true);
                rememberPassword.setFocusable(false);
                rememberMe.setChecked(true);
                rememberMe.setFocusable(false);
            } else {
                rememberPassword.setFocusable(true);
                if (isLoggedIn()) {
                    if (rememberPassword.checked) {
                        rememberMe.setChecked(true);
                        rememberMe.setFocusable(false);
                    } else {
                        rememberMe.setFocusable(true);
                    }
                    rememberMe.repaint();
                    rememberPassword.repaint();
                }
            }
            rememberMe.repaint();
            rememberPassword.repaint();
        }
    }

    private static ChoiceBox createCheckBox(String v) {
        return new ChoiceBox(2, v, 4, 4);
    }

    /**
     * When logged in, each box takes its profile flag; when logged out, all are cleared and made
     * unfocusable so they cannot be edited.
     */
    public final void loadSettings() {
        UserProfile2 profile = UserProfile2.getCurrent();
        if (isLoggedIn()) {
            rememberMe.setChecked(profile.isRememberMe());
            rememberPassword.setChecked(profile.isRememberPassword());
            loginAutomatically.setChecked(profile.isSaveAccount());
            playAudioMessages.setChecked(profile.isAutoAudio());
            beep.setChecked(profile.isBlockMessages());
            joinLeaveAlerts.setChecked(profile.isGroupJoinLeaveMessages());
            vibrate.setChecked(profile.isShowVideo());
            mainServiceSpam.setChecked(profile.isSpamFilter());
            spamOtherServices.setChecked(profile.isBridgeSpamFilter());
            showAvatars.setChecked(profile.isAvatars());
        } else {
            rememberMe.setChecked(false);
            rememberPassword.setChecked(false);
            loginAutomatically.setChecked(false);
            playAudioMessages.setChecked(false);
            beep.setChecked(false);
            joinLeaveAlerts.setChecked(false);
            vibrate.setChecked(false);
            mainServiceSpam.setChecked(false);
            spamOtherServices.setChecked(false);
            showAvatars.setChecked(false);
        }
        // Focus follows login state for every profile-backed box before the two narrower rules
        // below change it.
        rememberMe.setFocusable(isLoggedIn());
        rememberPassword.setFocusable(isLoggedIn());
        loginAutomatically.setFocusable(isLoggedIn());
        playAudioMessages.setFocusable(isLoggedIn());
        beep.setFocusable(isLoggedIn());
        joinLeaveAlerts.setFocusable(isLoggedIn());
        vibrate.setFocusable(isLoggedIn());
        mainServiceSpam.setFocusable(isLoggedIn());
        spamOtherServices.setFocusable(isLoggedIn());
        showAvatars.setFocusable(isLoggedIn());

        // When the current user's bridge level lacks bit 0x100000, avatars are forced off and
        // locked.
        if (Context.getInstance().isLoggedIn()) {
            if ((Context.getInstance().getCurrentUser().getBridgeLevel() & 0x100000) == 0) {
                showAvatars.setFocusable(false);
                showAvatars.setChecked(false);
            }
        }

        savedFontSize = AppSettings.getFont();
        // Distance locale 0 shows as metric, and saveSettings writes km or miles back from this
        // box.
        metricUnits.setChecked(AppSettings.getDistanceLocale() == 0);

        String keyboard = AppSettings.getKeyboardPortrait();
        String defaultKeylayout = KeyboardManager.getKeyboardLabel(keyboard);
        nameChoice.setLabel(defaultKeylayout);
        // Runs last so that the login chain overrides the plain focus settings above.
        updateLoginOptions();
    }

    /**
     * Needs both a current profile and a logged-in session; loadSettings relies on this before it
     * reads the profile.
     */
    private static final boolean isLoggedIn() {
        UserProfile2 profile = UserProfile2.getCurrent();
        if (profile == null || !Context.getInstance().isLoggedIn()) return false;
        return true;
    }

    /**
     * Only ticks the box whose value equals savedFontSize and unticks none; if no value matches,
     * no box changes.
     */
    private void selectFontSize() {
        if (fontSizes.length > 1) {
            for (int f = 0; f < fontSizes.length; f++) {
                if (savedFontSize == fontSizes[f]) {
                    fontSizeOptions[f].setChecked(true);
                }
            }
        }
    }

    public final void onCommand(CommandEvent c) {
        if (c.command == commandIds.okCommand) {
            boolean inputSettingsChanged = false;
            boolean fontSizeChanged = false;
            boolean layoutSettingsChanged = false;
            boolean profileChanged = false;

            // Language counts as changed when the chosen entry does not equal the current display
            // locale.
            if (languageChoice != null) {
                Language currentLanguage = AppSettings.getDisplayLocale();
                Language newLanguage = (Language) languageChoice.editor.text;
                inputSettingsChanged = !currentLanguage.equals(newLanguage);
            }
            // Falls back to the saved size when no box is ticked, so an empty choice is not a
            // change, and the first ticked box wins.
            int selectedFontSize = savedFontSize;
            if (fontSizes.length > 1) {
                for (int s = 0; s < fontSizeOptions.length; s++) {
                    if (fontSizeOptions[s].checked) {
                        selectedFontSize = fontSizes[s];
                        break;
                    }
                }
            }
            fontSizeChanged = selectedFontSize != savedFontSize;
            if (nameChoice != null) {
                String currentPortraitLayout = AppSettings.getKeyboardPortrait();
                // A missing stored portrait layout always counts as a change; with no selection
                // (-1) the layout counts as unchanged.
                if (currentPortraitLayout == null) {
                    layoutSettingsChanged = true;
                } else if (nameChoice.getSelectedIndex() != -1) {
                    layoutSettingsChanged = !currentPortraitLayout.equalsIgnoreCase(nameChoice.options[nameChoice.getSelectedIndex()]);
                }
            }
            UserProfile2 _p = UserProfile2.getCurrent();
            if (_p != null) {
                // Only the two spam-filter flags count as a profile change that needs a restart;
                // the other profile boxes are saved directly.
                if ((mainServiceSpam.checked != _p.isSpamFilter())) profileChanged = true;
                else if (spamOtherServices.checked != _p.isBridgeSpamFilter()) profileChanged = true;
            }
            // Any change that needs a restart opens the restart dialog with a ShutdownListener
            // built on this screen instead of saving here; otherwise the settings are saved and
            // the panel closes.
            if (profileChanged || inputSettingsChanged || fontSizeChanged || layoutSettingsChanged) {
                AlertDialogs.showDialog("", Translations.translate("settingsRestartAlertTitle"), 1, new ShutdownListener(this));
            } else {
                saveSettings();
                mainApp.popPanels();
            }
        } else if (c.command == commandIds.cancelCommand) {
            // Cancel sets auto-login, beep and vibrate to fixed values and ticks the saved font
            // size again before closing; the next onShow reloads every control from storage.
            loginAutomatically.setChecked(false);
            beep.setChecked(defaultBeep);
            vibrate.setChecked(defaultVibrate);
            selectFontSize();
            mainApp.popPanels();
        }
    }

    /**
     * Writes every profile box and flushes once; without a profile that step is skipped, but the
     * app-wide settings below are still written.
     */
    final void saveSettings() {
        UserProfile2 profile = UserProfile2.getCurrent();
        if (profile != null) {
            profile.setSaveAccount(loginAutomatically.checked);
            profile.setRememberMe(rememberMe.checked);
            profile.setRememberPassword(rememberPassword.checked);
            profile.setAutoAudio(playAudioMessages.checked);
            profile.setBlockMessages(beep.checked);
            profile.setShowVideo(vibrate.checked);
            profile.setGroupJoinLeaveMessages(joinLeaveAlerts.checked);
            profile.setSpamFilter(mainServiceSpam.checked);
            profile.setBridgeSpamFilter(spamOtherServices.checked);
            profile.setAvatars(showAvatars.checked);
            profile.flush();
        }
        // Uses the same selection rule as onCommand; setFont runs only when the size differs, and
        // savedFontSize is updated so a later comparison sees no change.
        int selectedFontSize = savedFontSize;
        if (fontSizes.length > 1) {
            for (int z = 0; z < fontSizeOptions.length; z++) {
                if (fontSizeOptions[z].checked) {
                    selectedFontSize = fontSizes[z];
                    break;
                }
            }
        }
        if (selectedFontSize != savedFontSize) {
            savedFontSize = selectedFontSize;
            AppSettings.setFont(selectedFontSize);
        }
        // The chosen layout is passed as both arguments of setKeyboards; with no selection the
        // keyboards are left alone.
        if (nameChoice.getSelectedIndex() != -1) {
            String selectedLayout = nameChoice.options[nameChoice.getSelectedIndex()];
            KeyboardManager kM = KeyboardManager.getInstance();
            kM.setKeyboards(selectedLayout, selectedLayout);
        }
        if (languageChoice != null) {
            Language selectedLanguage = (Language) languageChoice.editor.text;
            // The locale is written when it differs, and also when AUTO is chosen even if it is
            // equal, so picking automatic is always stored.
            if (!AppSettings.getDisplayLocale().equals(selectedLanguage)) {
                AppSettings.setDisplayLocale(selectedLanguage);
            } else {
                if (Language.AUTO.equals(selectedLanguage)) {
                    AppSettings.setDisplayLocale(selectedLanguage);
                }
            }
        }
        if (metricUnits != null) {
            if (metricUnits.checked) {
                AppSettings.setDistanceKm();
            } else {
                AppSettings.setDistanceMiles();
            }
        }
        AppSettings.clearAll();
    }
}
