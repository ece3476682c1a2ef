/*
 * Boots the MIDlet in two phases. initialise resolves locales and fonts from JAD properties, puts
 * a splash screen with a progress bar on the display and picks the keyboard controller. On its
 * first call it also wires the session, transport and shared singletons together. startSession
 * then reads the remaining properties, builds the main AppController, shows the list panel and may
 * log in from a saved account. startSession uses the navigator, display, connection and session2
 * set up by initialise, so it must run afterwards, and pause and resume use the AppController that
 * startSession creates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class AppController2 extends AppLifecycle {

    private MIDlet midlet;
    private SplashScreen mainScreen;
    private LoadingProgress navigator;
    private FrameTiming display;
    private AppController screen;
    /**
     * pause sets its enabled flag and resume clears it; startSession registers this same object
     * with MediaCache.
     */
    private SoundNotifier pauseState = new SoundNotifier();
    private RequestOptions platformInfo;

    public AppController2(MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void initialise() {

        // Fallback for X-Pax-Available-Locales when the JAD omits it; getPropertyList splits it on
        // commas.
        final String propLocales = "zh, cz, dk, nl, en, fi, fr, de, gr, hu, id, it, ms, no, pl, pt, pt-br, sk, es, es-us, es-mx, es-cl, es-ar, es-ve, es-ec, es-pe, es-co, es-uy, se, th, tr, ru, vi";

        final String[] locales = getPropertyList("X-Pax-Available-Locales", propLocales);

        final boolean useNativeLocale = getBooleanProperty("X-Pax-Platform-Locale-Prioritised", false);
        final String localePropDefault = getProperty("X-Pax-Default-Locale", "en");
        // The device locale is used only when it is present and at least two characters long after
        // trimming; otherwise the X-Pax-Default-Locale value (default "en") takes its place, so a
        // null or "e" locale becomes "en".
        String localeSystemDefault = System.getProperty("microedition.locale");
        if (localeSystemDefault == null || localeSystemDefault.trim().length() < 2) {
            localeSystemDefault = localePropDefault;
        } else {
            localeSystemDefault = localeSystemDefault.toLowerCase();
        }

        //remove duplicates
        Vector vect = new Vector();
        for (int i = 0; i < locales.length; ++i) {
            Suggestion loc = Suggestion.parse(locales[i]);
            if (!vect.contains(loc)) {
                vect.addElement(loc);
            }
        }
        Suggestion[] presStates = new Suggestion[vect.size()];
        vect.copyInto(presStates);

        String defaultLocale = localeSystemDefault;
        // Checked against the raw property list, not the deduplicated array; a device locale such
        // as "en-gb" passes when "en" is listed, because containsLocale also matches the first two
        // letters.
        if (!containsLocale(defaultLocale, locales)) {
            defaultLocale = localePropDefault;
        }

        Suggestion l;
        // With X-Pax-Platform-Locale-Prioritised true, the device locale wins over the stored
        // choice; otherwise the stored display locale is kept only while its language is still
        // listed, else the property default is used.
        if (useNativeLocale) {
            l = Suggestion.parse(defaultLocale);
        } else {
            l = AppSettings.getDisplayLocale();
            if (l == null || !containsLocale(l.getLanguage(), locales)) {
                l = Suggestion.parse(localePropDefault);
            }
        }

        AppSettings.setDisplayLocale(l);

        // The input locale is set only when none is stored yet, and it then takes the same value
        // as the display locale.
        if (AppSettings.getInputLocale() == null) {
            Suggestion.parse(defaultLocale);

            AppSettings.setInputLocale(l);
        }

        // The deduplicated locales are stored before createKeyboard runs, because the
        // Qwerty-Multitap keyboard reads them back to build one keymap per locale.
        AppSettings2.setPresenceStates(presStates);

        String language = l.getLanguage();
        String country = l.getCountry();

        // Strings are compared by reference, so a new table is built whenever either value is a
        // different object from the one last loaded.
        if (language != Strings.language
                || country != Strings.country) {

            Strings.bundle = new StringTable(language, country);
            Strings.language = language;
            Strings.country = country;
        }

        configureFonts();
        // The base screen gets a MidletHolder carrying this MIDlet and becomes
        // GlobalState.current; the keyboard controller is attached to it further down, so this
        // must come first.
        BaseScreen baseScreen = new DefaultScreen();
        baseScreen.host = new MidletHolder();
        ((MidletHolder) baseScreen.host).midlet = this.midlet;
        baseScreen.init();
        GlobalState.current = baseScreen;
        AppController2 self = this;

        // The X-Pax-Show-Splash-Status-Msg flag is stored through setUpdateAvailable and read back
        // at once to tell the splash screen whether to show the message.
        AppSettings2.setUpdateAvailable(getBooleanProperty("X-Pax-Show-Splash-Status-Msg", false));

        String currentVersion = self.midlet.getAppProperty("MIDlet-Version");
        self.mainScreen = new SplashScreen(true, currentVersion, AppSettings2.isUpdateAvailable());
        mainScreen = self.mainScreen;

        // The splash is shown, made current and repainted so it stays visible while the rest of
        // startup runs.
        display = FrameTiming.getInstance(this.midlet);
        display.show(mainScreen, -1);
        display.setCurrent(mainScreen);
        display.refresh();
        registerBridges();

        // MarqueeLabel is used for single-line status, MultiLineStatus otherwise.
        boolean singleLineStatus = getBooleanProperty("X-Pax-Single-Line-Status", false);
        if (singleLineStatus) {
            ToolBar.statusLine = new MarqueeLabel();
        } else {
            ToolBar.statusLine = new MultiLineStatus();
        }

        {
            boolean useBkgThread = getBooleanProperty("X-Pax-TextInput-Hidden", false);
            AppSettings2.setVibrate(useBkgThread);

        }

        // An absent X-Pax-Keyboard gives the empty string, which createKeyboard treats like any
        // unknown value, producing a multi-tap text input.
        String platform = getProperty("X-Pax-Keyboard", "");
        ScreenController tmp = createKeyboard(platform);
        ((BaseScreen)GlobalState.current).controller = tmp;

        // Runs after the controller is assigned, so the current screen picks up the new keyboard.
        GlobalState.current.syncController();

        // s60 stays true when X-Pax-Build-Target is absent; when present, it is true only if the
        // lowercased value contains "nokia", so "Nokia-S40" gives true and "Alcatel" gives false.
        boolean s60 = true;
        {
            String tmp1 = this.midlet.getAppProperty("X-Pax-Build-Target");
            if (tmp1 != null) {
                tmp1 = tmp1.toLowerCase();
                s60 = tmp1.indexOf("nokia") != -1;
            }
        }

        // RequestOptions carries the connection settings and the enabled flag that chooses the
        // transport below.
        platformInfo = new RequestOptions(s60);

        this.navigator = new LoadingProgress(mainScreen);

        // Each setStep advances the splash progress bar; the null checks below skip it when there
        // is no navigator.
        this.navigator.setStep(0);

        try {
            {

                boolean multimediaEnabled;
                AppSettings2.setSoundEnabled(multimediaEnabled = getBooleanProperty("X-Pax-MultimediaEnabled", true));

                String version = this.midlet.getAppProperty("MIDlet-Version");
                LoadingProgress nav = this.navigator;

                {
                    ConnectionSettings settings = platformInfo.settings;

                    boolean useSocketConn = platformInfo.enabled;
                    boolean multimedia = multimediaEnabled;

                    if (nav != null) {
                        nav.setStep(3);
                    }

                    // The initialised flag makes the session wiring run only on the first call, so
                    // a repeated initialise does not create a second session or transport.
                    if (!this.initialised) {
                        this.initialised = true;

                        SessionObserver observer = new SessionObserver();

                        session2 = new Session2(version, multimedia);
                        session2.register(observer);

                        if (nav != null) {
                            nav.setStep(4);
                        }


                        if (nav != null) {
                            nav.setStep(5);
                        }

                        if (nav != null) {
                            nav.setStep(6);
                        }

                        {
                            PacketDispatcher dispatcher = new PacketDispatcher();

                            if (nav != null) {
                                nav.setStep(7);
                            }

                            if (nav != null) {
                                nav.setStep(8);
                            }

                            if (nav != null) {
                                nav.setStep(9);
                            }

                            if (nav != null) {
                                nav.setStep(10);
                            }

                            ContactRegistry2 contacts = new ContactRegistry2();
                            LocalContacts localContacts = new LocalContacts();
                            MessageRouter router = MessageRouter.getInstance();
                            MediaCache mediaCache = MediaCache.getInstance();

                            AppContext appContext = AppContext.getInstance();
                            ObjectStore objectStore = ObjectStore.getInstance();

                            GroupManager groupManager = GroupManager.getInstance();



                            // Built-in host and port; startSession replaces them when both
                            // X-Pax-Palringo-Host and X-Pax-Palringo-Port are set.
                            String h = "im.server.example";
                            String p = "38535";
                            // platformInfo.enabled picks NativeTransport when true and
                            // CompatTransport otherwise; both get the same session and settings.
                            if(useSocketConn){
                                this.connection = new NativeTransport(this.session2, settings);
                            }
                            else{
                                this.connection = new CompatTransport(this.session2, settings);
                            }
                            this.connection.setDispatcher(dispatcher);
                            this.connection.setHost(h);
                            this.connection.setPort(p);
                            // Contacts, groups, router, transport and dispatcher are registered
                            // with the session and the shared singletons attached to it; the local
                            // and registry contacts are added as listeners on the media cache and
                            // object store so they receive their updates.
                            this.session2.register(contacts);
                            this.session2.register(GroupManager.getInstance());

                            this.session2.register(router);
                            this.session2.register(this.connection);
                            this.session2.register(dispatcher);
                            mediaCache.attach(this.session2);
                            router.attach(this.session2);
                            objectStore.attach(this.session2);
                            appContext.attach(this.session2);
                            ResourceLoader.getInstance().attach(this.session2);
                            mediaCache.addListener(localContacts);
                            mediaCache.addListener(contacts);
                            groupManager.attach(this.session2);
                            objectStore.addListener(contacts);


                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the block is only printed; initialise then returns with the
            // remaining wiring skipped, which can leave connection and session2 unset for
            // startSession.
            e.printStackTrace();
        }
    }

    /**
     * Reads the runtime JAD properties into settings holders, overrides the server address and
     * tags the session with platform details. It then creates the main AppController, shows its
     * list panel and logs in automatically when a saved account remembers its password. Assumes
     * initialise has run.
     */
    public final void startSession() {
        {
            navigator.setStep(5);

            {
                // The single-argument getter treats an absent property as false; trackWheelOnly is
                // written only when the flag is true, so an earlier true value is never cleared
                // here.
                boolean s = getBooleanProperty("X-Pax-Track-Wheel-Only");
                if (s) {
                    GlobalState.current.trackWheelOnly = s;
                }
            }

            {
                boolean wheelPresent = !AppController.isSpecialPlatform();
                TextComponent.wheelPresent = wheelPresent;
            }

            IconSet.library = new IconLibrary();
            String platform;
            {
                String platformId;
                {
                    boolean allowBridgeHist = getBooleanProperty("X-Pax-Allow-Bridge-Hist");
                    boolean allowPtt = getBooleanProperty("X-Pax-Allow-PTT", true);
                    boolean allowScrollBarDrag = getBooleanProperty("X-Pax-Allow-ScrollBar-Drag", true);
                    boolean playAmrFromFile = getBooleanProperty("X-Pax-Play-AMR-From-File", false);
                    boolean fireKeyRepeat = getBooleanProperty("X-Pax-Fire-Key-Repeat-Events", true);

                    boolean altSkin = getBooleanProperty("X-Pax-Groups-Disabled", false);
                    platform = this.midlet.getAppProperty("X-Pax-Build-Target");

                    String appId = this.midlet.getAppProperty("X-Pax-App-Identifier");

                    String host = this.midlet.getAppProperty("X-Pax-Palringo-Host");
                    String operatorId = this.midlet.getAppProperty("X-Pax-Operator");
                    String port = this.midlet.getAppProperty("X-Pax-Palringo-Port");
                    String userId = this.midlet.getAppProperty("X-Pax-User-ID");
                    String version = this.midlet.getAppProperty("MIDlet-Version");
                    String author = this.midlet.getAppProperty("MIDlet-Vendor");
                    String name = this.midlet.getAppProperty("MIDlet-Name");


                    // Each setter takes the local read above it, and the names differ:
                    // X-Pax-Allow-PTT goes to setAutoLogin and X-Pax-Allow-Bridge-Hist to
                    // setLoggedIn, so follow the locals when changing one.
                    AppSettings2.setLastStatus(version);
                    AppSettings2.setAutoLogin(allowPtt);
                    AppSettings2.setLoggedIn(allowBridgeHist);

                    // The cast requires the FrameTiming instance to be a Canvas; debug mode is set
                    // when it reports pointer events.
                    AppSettings2.setDebugMode(((Canvas) display).hasPointerEvents());
                    AppSettings2.setKeepAlive(allowScrollBarDrag);


                    // "right" maps to 8, "left" to 4, and anything else, including an absent
                    // property, to -1; the match is case sensitive.
                    String p = this.midlet.getAppProperty("X-Pax-Conn-Position");
                    int align = -1;
                    if ("right".equals(p)) {
                        align = 8;
                    } else if ("left".equals(p)) {
                        align = 4;
                    }
                    AppSettings2.setActiveId(align);
                    AppSettings2.setVendor(author);
                    AppSettings2.setAppName(name);
                    AppSettings2.setPlayAmrFromFile(playAmrFromFile);


                    {
                        // Exact, case-sensitive match: "Abc" (the default) gives SENTENCE_CASE,
                        // "123" gives NUMERIC, and any unlisted value stores null.
                        String propValue = getProperty("X-Pax-Chat-Input-Mode", "Abc");
                        InputMode c = propValue.equals("Abc")
                                ? InputMode.SENTENCE_CASE
                                : (propValue.equals("abc")
                                ? InputMode.LOWERCASE
                                : (propValue.equals("ABC")
                                ? InputMode.UPPERCASE
                                : (propValue.equals("123")
                                ? InputMode.NUMERIC
                                : (propValue.equals("native")
                                ? InputMode.NATIVE
                                : null))));
                        AppSettings2.setCurrentScreen(c);
                    }
                    display.setFireKeyRepeat(fireKeyRepeat);

                    // The built-in address from initialise is replaced only when both host and
                    // port are present; either one alone is ignored.
                    if (host != null && port != null) {
                        AppController2 self = this;

                        String h = host;
                        String p1 = port;

                        this.connection.setHost(h);
                        self.connection.setPort(p1);
                    }

                    // The session platform is "J2ME" when no device platform is detected,
                    // otherwise "J2ME/" followed by the detected name.
                    platformId = DeviceDetector.getPlatform();
                    if (null == platformId) {
                        platformId = "J2ME";
                    } else {
                        platformId = new StringBuffer().append("J2ME/").append(platformId).toString();
                    }

                    this.session2.setPlatform(platformId);
                    this.session2.setBuildTarget(platform);
                    this.session2.setAppId(appId);
                    this.session2.setOperator(operatorId);

                    AppContext.getInstance().setUserId(userId);


                    // The X-Pax-Groups-Disabled flag is handed to Commands. The resulting
                    // AppController is published through AlertDialogs.app so alerts can reach it,
                    // and pause and resume later use it through the screen field.
                    Commands wc = new Commands(altSkin);

                    {
                        RequestOptions ro = platformInfo;
                        Commands commands = wc;

                        boolean enableSound = AppSettings2.isSoundEnabled();
                        screen = new AppController(new MidletHost(this.midlet), display, ro, commands, platform, enableSound);
                        AlertDialogs.app = screen;
                    }
                }

                {
                    AudioRecorder.getInstance().buildTarget = platform;

                    {
                        // pauseState is always registered with MediaCache; the "Alcatel" build
                        // target additionally gets one DiskStore shared by MediaCache and
                        // ObjectStore.
                        MediaCache.register(pauseState);

                        if (platform != null && platform.equals("Alcatel")) {
                            DiskStore disk;
                            MediaCache.register(disk = new DiskStore());
                            ObjectStore.register(disk);
                        }
                    }
                    // Final progress step, after which the list panel replaces the splash.
                    navigator.setStep(11);

                    screen.showListPanel();
                    AppController.showHelpOnce(1);
                    display.refresh();
                }
                {
                    // Automatic login happens only when a saved account exists, remembers its
                    // password and has a non-null password.
                    Account acc = Account.load();

                    if (acc != null && acc.isRememberPassword() && acc.getPassword() != null) {
                        AppContext.getInstance().login(acc.getUsername(), acc.getPassword(), acc.getInitialPresence(), false, acc.getOptions());
                    }
                }
            }
        }
    }

    /**
     * Splits a comma-separated property (char 44 is ',') into trimmed, non-empty entries, using
     * defaultV when the property is absent. For "a, ,b" the loop yields "a", skips the blank
     * entry, and the text after the last comma gives "b", so the result is {"a","b"}; an empty
     * value gives an empty array.
     */
    private String[] getPropertyList(String propertyName, String defaultV) {
        String tmp = midlet.getAppProperty(propertyName);
        if (null == tmp) {
            tmp = defaultV;
        }

        int s = 0;
        int e = 0;

        Vector contents = new Vector();

        do {
            e = tmp.indexOf(44, s);
            if (-1 == e) {
                break;
            }

            String fntName = tmp.substring(s, e).trim();

            if (0 != fntName.length()) {
                contents.addElement(fntName);
            }

            s = e + 1;
        } while (true);

        // The text after the last comma, or the whole value when there is no comma, is handled
        // outside the loop.
        String finalFntName = tmp.substring(s);

        if (0 != finalFntName.trim().length()) {
            contents.addElement(finalFntName.trim());
        }

        String[] cs = new String[contents.size()];

        for (int i = 0; i < contents.size(); i++) {
            cs[i] = (String) contents.elementAt(i);
        }

        return cs;
    }

    private String getProperty(String propertyName, String defaultV) {
        String value = midlet.getAppProperty(propertyName);
        return value != null ? value : defaultV;
    }

    /**
     * An absent property yields defaultV; a present value counts as true only if it equals "true"
     * ignoring case, so "yes" or "1" give false.
     */
    private boolean getBooleanProperty(String propertyName, boolean defaultV) {
        return midlet.getAppProperty(propertyName) == null ? defaultV : "true".equalsIgnoreCase(midlet.getAppProperty(propertyName));
    }

    /**
     * Same rule, with an absent property treated as false.
     */
    private boolean getBooleanProperty(String propertyName) {
        return "true".equalsIgnoreCase(midlet.getAppProperty(propertyName));
    }

    /**
     * Bridge names for which MenuStatus.forName returns null are dropped; when the list is empty
     * the method returns before setMenuItems, leaving the stored menu items unchanged.
     */
    private void registerBridges() {

        String[] protocols = getPropertyList("X-Pax-Supported-Bridges", "msn, aim, yahoo, icq, xmpp, gadu gadu, gtalk, ichat, facebook");
        if (protocols.length == 0) {
            return;
        }
        Vector mnuItems = new Vector();
        for (int i = 0; i < protocols.length; ++i) {
            MenuStatus msi = MenuStatus.forName(protocols[i]);
            if (msi != null) {
                mnuItems.addElement(msi);
            }
        }

        MenuStatus[] menuItems = new MenuStatus[mnuItems.size()];
        for (int i = 0; i < menuItems.length; ++i) {
            menuItems[i] = (MenuStatus) mnuItems.elementAt(i);
        }


        AppSettings2.setMenuItems(menuItems);
    }

    /**
     * Converts each listed font name to a size code and stores the array through setAlignments;
     * the default font is applied only when the stored font is -1, so an earlier choice is kept.
     */
    private void configureFonts() {
        String propFonts = "small, medium";
        final String[] fontNames = getPropertyList(
                "X-Pax-Available-Fonts",
                propFonts);

        final String fontDefault = "small";
        final String fontDefaultName = getProperty(
                "X-Pax-Default-Font",
                fontDefault);

        final int[] fonts = new int[fontNames.length];
        for (int i = 0; i < fontNames.length; ++i) {
            fonts[i] = parseFontSize(fontNames[i].trim());
        }

        final int fontDefaultID = parseFontSize(fontDefaultName.trim());

        if (AppSettings.getFont() == -1) {
            AppSettings.setFont(fontDefaultID);
        }
        AppSettings2.setAlignments(fonts);
    }

    /**
     * Matches case-insensitively either the whole locale or, for values longer than two
     * characters, the first two letters. So "pt-br" matches a list holding only "pt", while "pt"
     * does not match a list holding only "pt-br".
     */
    private static boolean containsLocale(String l, String[] locales) {
        for (int i = 0; i < locales.length; ++i) {
            if (locales[i].equalsIgnoreCase(l)
                    || (l.length() > 2 && locales[i].equalsIgnoreCase(l.substring(0, 2)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses the text input controller by exact, case-sensitive name: "Qwerty", "Qwerty-Multitap"
     * and "Native-Only" get dedicated keyboards. Any other value, including "", falls through to a
     * multi-tap input loaded from X-Pax-Key-Cycles.
     */
    private ScreenController createKeyboard(String keyboard) {

        if (keyboard.equals("Qwerty")) {
            return new QwertyKeyboard();
        } else if (keyboard.equals("Qwerty-Multitap")) {
            PropertiesFile kmp = new PropertiesFile("/props/qwerty_multitap.properties");
            boolean shiftEnable = getBooleanProperty("X-Pax-Keyboard-Shift-Enable", false);
            MultitapKeyboard m = new MultitapKeyboard(shiftEnable);
            Suggestion[] locales = AppSettings2.getPresenceStates();

            // Each stored locale gets the keymap found under its language code in the properties
            // file; a language without an entry passes null to addKeymap.
            for (int i = 0; i < locales.length; ++i) {
                Suggestion l = locales[i];
                String language = l.getLanguage();
                String sp = (String) kmp.properties.get(language);
                m.addKeymap(l, sp);
            }

            // If the stored input locale is rejected with IllegalArgumentException, the keyboard
            // falls back to Suggestion.DEFAULT.
            try {
                m.setLocale(AppSettings.getInputLocale());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                m.setLocale(Suggestion.DEFAULT);
            }


            return m;
        } else if (keyboard.equals("Native-Only")) {
            return new NativeKeyboard();
        }

        String keys = midlet.getAppProperty("X-Pax-Key-Cycles");

        MultiTapTextInput textInput = new MultiTapTextInput();
        MultiTapTextInput.loadKeyMap(keys);
        return textInput;
    }

    /**
     * Compared ignoring case: "small" and any unknown name give 8, "medium" gives 0 and "large"
     * gives 16.
     */
    private static int parseFontSize(String font) {
        if (font.equalsIgnoreCase("small")) {
            return 8;
        } else if (font.equalsIgnoreCase("medium")) {
            return 0;
        } else if (font.equalsIgnoreCase("large")) {
            return 16;
        }

        return 8;
    }

    /**
     * Sets the shared pauseState flag, puts the remembered screen back on the display (or the list
     * panel when none is remembered) and repaints it; needs the AppController from startSession.
     */
    public final void pause() {
        pauseState.enabled = true;
        AppController app = this.screen;
        if (app.currentScreen == null) {
            app.showListPanel();
        } else {
            app.displayManager.setCurrent(app.currentScreen);
        }
        app.getDisplayedScreen().refresh();
    }

    /**
     * Clears the pauseState flag and remembers the screen now displayed, which pause later
     * restores.
     */
    public final void resume() {
        pauseState.enabled = false;
        AppController app = this.screen;
        app.currentScreen = app.getDisplayedScreen();
    }
}
