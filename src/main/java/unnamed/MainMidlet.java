/*
 * Sets the application up from its descriptor attributes in two stages and handles pausing and
 * resuming. start picks the display and input languages, font sizes, bridge networks and keyboard
 * input, and shows a splash panel on the canvas. It then builds the chat session, its stores and
 * its server connection once, stepping the progress indicator as it goes. stop needs the fields
 * that start filled: it reads further attributes, points the connection at a configured host,
 * builds the AppController, shows the list panel and may sign in a saved account. pause records
 * the displayed screen and mutes sound, and resume shows that screen again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends ScreenTask
{
    /**
     * Progress indicator on the splash panel; start moves it through level 0 and then levels 3 to
     * 10, and stop sets 5 and then 11.
     */
    private LevelSelector progress;
    private VersionItem splashScreen;
    private MIDlet midlet;
    /**
     * Canvas that shows the splash panel first and is later handed to the AppController in stop.
     */
    private PanelCanvas commands;
    private AppController app;
    private SoundPlayer soundPlayer;
    /**
     * Built in start from the build target; its settings and enabled flag feed the server
     * connection.
     */
    private RequestOptions config;

    public MainMidlet(MIDlet midlet)
    {
        soundPlayer = new SoundPlayer();
        this.midlet = midlet;
    }

    public final void start()
    {
        // Descriptor attributes are read with built-in defaults, so a missing attribute never
        // leaves these lists empty.
        String[] locales = readList("X-Pax-Available-Locales", "zh, cz, dk, nl, en, fi, fr, de, gr, hu, it, no, pl, pt, sk, es, se, tr, ru");
        String defaultLocale = readString("X-Pax-Default-Locale", "en");
        String property;
        // The device language is cut to two letters: "en-GB" gives "en", a two-letter value is
        // kept as it is, and null or anything shorter than two letters falls back to the default.
        if((property = System.getProperty("microedition.locale")) != null && property.trim().length() > 2)
            property = property.trim().substring(0, 2);
        else
        if(property == null || property.trim().length() < 2)
            property = defaultLocale;
        Language[] localeTags = new Language[locales.length];
        for(int i = 0; i < locales.length; i++)
            localeTags[i] = Language.forTag(locales[i]);

        // A device language that the descriptor does not list also falls back to the default.
        if(!containsIgnoreCase(property, locales))
            property = defaultLocale;
        Language localetag;
        // A saved display locale wins. When none is saved, the device language is used, and a
        // saved one that is no longer listed is reset to the default.
        if((localetag = AppSettings.getDisplayLocale()) == null)
            AppSettings.setDisplayLocale(localetag = Language.forTag(property));
        else
        if(!containsIgnoreCase(localetag.getCode(), locales))
            AppSettings.setDisplayLocale(localetag = Language.forTag(defaultLocale));
        // A missing input locale is set to the display locale just chosen.
        if(AppSettings.getInputLocale() == null)
        {
            Language.forTag(property);
            AppSettings.setInputLocale(localetag);
        }
        // The supported formats must be set here, before createKeyHandler runs further down,
        // because the multitap keyboard reads them.
        AppSettings2.setSupportedFormats(localeTags);
        Translations.primary = new MessageBundle(localetag.getCode());
        Translations.setLocale(localetag.getCode());
        String[] fonts = readList("X-Pax-Available-Fonts", "small, medium");
        String defaultFont = readString("X-Pax-Default-Font", "small");
        int[] fontSizes = new int[fonts.length];
        for(int j = 0; j < fonts.length; j++)
            fontSizes[j] = fontSizeFor(fonts[j]);

        int k = fontSizeFor(defaultFont);
        // The descriptor default is stored only while the saved font is -1, so a font the user has
        // already chosen is kept.
        if(AppSettings.getFont() == -1)
            AppSettings.setFont(k);
        AppSettings2.setDefaultSizes(fontSizes);
        // A FontTheme is configured with the MIDlet, reset and published through
        // GlobalRef.instance; stop later sets its enabled flag.
        DataSource mainscreen = new FontTheme();
        mainscreen.config = new Theme();
        mainscreen.config.midlet = midlet;
        mainscreen.reset();
        GlobalRef.instance = mainscreen;
        String bridgeNames[];

        // Names for which NetworkType.fromName returns null are dropped; the bridges are left
        // unset only when the list itself is empty.
        if((bridgeNames = readList("X-Pax-Supported-Bridges", "msn, aim, yahoo, icq, xmpp, gadu gadu, gtalk, ichat, qq, facebook")).length != 0)
        {
            Vector vector = new Vector();
            for(int i = 0; i < bridgeNames.length; i++)
            {
                NetworkType network;
                if((network = NetworkType.fromName(bridgeNames[i])) != null)
                    vector.addElement(network);
            }

            NetworkType networks[] = new NetworkType[vector.size()];
            for(int i = 0; i < networks.length; i++)
                networks[i] = (NetworkType)vector.elementAt(i);

            AppSettings2.setBridges(networks);
        }
        String version = midlet.getAppProperty("MIDlet-Version");
        splashScreen = new VersionItem(true, version);
        AppSettings2.setTextInputHidden(readBoolean("X-Pax-TextInput-Hidden", false));
        String keyboard = readString("X-Pax-Keyboard", "");
        // An empty or unknown keyboard attribute falls through createKeyHandler to the T9 input
        // method.
        KeyboardManager.getInstance().setKeyboard(createKeyHandler(keyboard));
        // The splash panel is added, made current and shown before the session is built below.
        commands = PanelCanvas.create(midlet, true);
        commands.addPanel(splashScreen);
        commands.showPanel(splashScreen);
        commands.show();
        commands.onChanged();
        // Without a build target the Nokia setting is assumed; otherwise any target that contains
        // "nokia", in any letter case, turns it on.
        boolean nokia = true;
        boolean alcatel = false;
        String buildTarget;
        if((buildTarget = midlet.getAppProperty("X-Pax-Build-Target")) != null)
        {
            nokia = buildTarget.toLowerCase().indexOf("nokia") != -1;
            alcatel = buildTarget.toLowerCase().indexOf("alcatel") != -1;
        }
        config = new RequestOptions(nokia);
        progress = new LevelSelector(splashScreen);
        progress.setLevel(0);
        try
        {
            boolean multimedia = readBoolean("X-Pax-MultimediaEnabled", true);
            String sessionVersion = midlet.getAppProperty("MIDlet-Version");
            LevelSelector progresstracker = progress;
            SocketConnection transport = config.settings;
            boolean useServerConnection = config.enabled;
            if(progresstracker != null)
                progresstracker.setLevel(3);
            // The enabled flag makes the session and connection setup run only once; a later call
            // to start skips straight to the return.
            if(!enabled)
            {
                enabled = true;
                SessionCrypto sessioncrypto = new SessionCrypto();
                owner = new PalringoSession(sessionVersion, multimedia);
                owner.crypter = sessioncrypto;
                if(progresstracker != null)
                {
                    progresstracker.setLevel(4);
                    progresstracker.setLevel(5);
                    progresstracker.setLevel(6);
                }
                new PacketFactory();
                if(progresstracker != null)
                {
                    progresstracker.setLevel(7);
                    progresstracker.setLevel(8);
                    progresstracker.setLevel(9);
                    progresstracker.setLevel(10);
                }
                ContactRegistry2 contactstore = new ContactRegistry2();
                ContactRegistry messagesink = new ContactRegistry();
                MessageStore contactdirectory = MessageStore.getInstance();
                MediaCache messagefactory = MediaCache.getInstance();
                SessionManager eventbus = SessionManager.getInstance();
                ObjectStore contactregistry = ObjectStore.getInstance();
                GroupManager groupmanager = GroupManager.getInstance();
                // These are the default server and port, which stop replaces only when both the
                // host and port attributes are present; the port is passed in through setToken.
                String host = "echo.chatserver.example";
                String port = "38535";
                if(useServerConnection)
                    context = new ServerConnection(owner, transport);
                else
                    context = new ServerConnection(owner, transport);
                context.setServer(host);
                context.setToken(port);
                // The session is given its contact, group and bridge stores and the connection,
                // and then each singleton store is attached to it.
                owner.setContactStore(contactstore);
                owner.setGroupStore(GroupManager.getInstance());
                owner.setBridgeStore(contactdirectory);
                owner.setConnection(context);
                messagefactory.attach(owner);
                contactdirectory.attach(owner);
                contactregistry.attach(owner);
                eventbus.setOwner(owner);
                messagefactory.setStore(messagesink);
                messagefactory.setResolver(contactstore);
                groupmanager.attach(owner);
                contactregistry.setStore(contactstore);
            }
            return;
        }
        catch(Exception exception)
        {
            // A failure here is printed, and start still returns normally.
            exception.printStackTrace();
        }
    }

    /**
     * Second stage of setup: it uses progress, commands, owner and context from start, so start
     * must have run first.
     */
    public final void stop()
    {
        progress.setLevel(5);
        // readFlag treats a missing attribute as false, unlike the readBoolean calls below, which
        // name their own default.
        if(readFlag("X-Pax-Track-Wheel-Only"))
            GlobalRef.instance.enabled = true;
        // Widget2.initialized is false on platforms that AppController reports as special.
        Widget2.initialized = !AppController.isSpecialPlatform();
        IconSet.instance = new DefaultIconSet();
        final boolean bridgeHistory = readFlag("X-Pax-Allow-Bridge-Hist");
        final boolean pttAllowed = readBoolean("X-Pax-Allow-PTT", true);
        final boolean scrollBarDrag = readBoolean("X-Pax-Allow-ScrollBar-Drag", true);
        final boolean playAmrFromFile = readBoolean("X-Pax-Play-AMR-From-File", false);
        String buildTarget = midlet.getAppProperty("X-Pax-Build-Target");
        String serverHost = midlet.getAppProperty("X-Pax-Palringo-Host");
        String operator = midlet.getAppProperty("X-Pax-Operator");
        String serverPort = midlet.getAppProperty("X-Pax-Palringo-Port");
        String userId = midlet.getAppProperty("X-Pax-User-ID");
        String version = midlet.getAppProperty("MIDlet-Version");
        String vendor = midlet.getAppProperty("MIDlet-Vendor");
        String appName = midlet.getAppProperty("MIDlet-Name");
        AppSettings2.setUserAgent(version);
        AppSettings2.setPttAllowed(pttAllowed);
        AppSettings2.setBridgeHistoryAllowed(bridgeHistory);
        AppSettings2.setPointerEvents(commands.hasPointerEvents());
        AppSettings2.setFlagA(scrollBarDrag);
        String connPosition = midlet.getAppProperty("X-Pax-Conn-Position");
        // The constant comes first in each equals call, so a missing attribute (null) also gives
        // -1 without an exception.
        int position;
        // Any other value gives -1.
        if("right".equals(connPosition))
            position = Graphics.RIGHT;
        else
        if("left".equals(connPosition))
            position = Graphics.LEFT;
        else
            position = -1;
        AppSettings2.setConnPosition(position);
        AppSettings2.setSessionToken(vendor);
        AppSettings2.setAppName(appName);
        AppSettings2.setFlagD(playAmrFromFile);
        // Host and port override the defaults from start only as a pair; either one on its own is
        // ignored.
        if(serverHost != null && serverPort != null)
        {
            context.setServer(serverHost);
            context.setToken(serverPort);
        }
        owner.setAppType("J2ME");
        owner.setOperator(operator);
        owner.setVersionData(buildTarget);
        SessionManager.getInstance().setDeviceName(userId);
        CommandSet commandset = new CommandSet();
        // Multimedia is read again here with the same default as in start.
        final boolean multimedia = readBoolean("X-Pax-MultimediaEnabled", true);
        app = new AppController(new MidletHolder(this.midlet), commands, config, commandset, buildTarget, multimedia);
        AudioRecorder.getInstance().manufacturer = buildTarget;
        MediaCache.addListener(soundPlayer);
        // Unlike the substring test in start, this needs an exact, case-sensitive "Alcatel" match.
        if(buildTarget != null && buildTarget.equals("Alcatel"))
        {
            DiskStore eventrelay = new DiskStore();
            MediaCache.addListener(eventrelay);
            ObjectStore.addListener(eventrelay);
        }
        // Final progress level, set just before the list panel is shown.
        progress.setLevel(11);
        app.showListPanel();
        AppController.showHelpOnce(1);
        commands.onChanged();
        AccountProfile pendingrecording;
        // An account saved with "sign in automatically" and its password signs in at start.
        if((pendingrecording = AccountProfile.getCurrent()) != null && pendingrecording.isShowAlerts() && pendingrecording.getPassword() != null)
            SessionManager.getInstance().connect(pendingrecording.getUsername(), pendingrecording.getPassword(), pendingrecording.getStatus().getCode(), false);
    }

    /**
     * An absent attribute gives the default; a present one gives true only for exactly "true", so
     * "TRUE" or "yes" read as false.
     */
    private boolean readBoolean(String name, boolean defaultValue)
    {
        if(midlet.getAppProperty(name) == null)
            return defaultValue;
        else
            return "true".equals(midlet.getAppProperty(name));
    }

    private boolean readFlag(String name)
    {
        return "true".equals(midlet.getAppProperty(name));
    }

    private String readString(String name, String defaultValue)
    {
        String value;
        if((value = midlet.getAppProperty(name)) == null)
            value = defaultValue;
        return value;
    }

    /**
     * Case-insensitive membership test, so "EN" matches "en"; the entries must be non-null, which
     * holds for every readList result.
     */
    private static boolean containsIgnoreCase(String value, String values[])
    {
        for(int i = 0; i < values.length; i++)
            if(values[i].equalsIgnoreCase(value))
                return true;

        return false;
    }

    /**
     * Splits on commas, trims each piece and drops blank ones. For "a, ,b," it walks the commas at
     * 1, 3 and 5, keeps "a", skips the blank, keeps "b" and drops the empty tail, giving {a, b}.
     */
    private String[] readList(String id, String fallback)
    {
        String list = midlet.getAppProperty(id);
        if(list == null)
            list = fallback;
        Vector vector = new Vector();
        int comma;
        int start = 0;
        for(; (comma = list.indexOf(',', start)) != -1; start = comma + 1)
        {
            String item;
            if((item = list.substring(start, comma).trim()).length() != 0)
                vector.addElement(item);
        }

        String last;
        if((last = list.substring(start)).trim().length() != 0)
            vector.addElement(last.trim());
        String items[] = new String[vector.size()];
        for(int i = 0; i < vector.size(); i++)
            items[i] = (String)vector.elementAt(i);

        return items;
    }

    /**
     * Chooses keyboard input by exact, case-sensitive mode name: "Qwerty", "Qwerty-Multitap" and
     * "Native-Only" each get their own handler, and every other value gets T9.
     */
    private Widget createKeyHandler(String mode)
    {
        if(mode.equals("Qwerty"))
            return new CharKeyField();
        if(mode.equals("Qwerty-Multitap"))
        {
            PropertiesLoader propertyfile = new PropertiesLoader("/props/qwerty_multitap.properties");
            TranslitInput translitinput = new TranslitInput();
            Language[] localeTags = AppSettings2.getSupportedFormats();
            // Each supported language gets the keymap stored under its code in the properties
            // file.
            for(int i = 0; i < localeTags.length; i++)
            {
                Language locale = localeTags[i];
                String id = localeTags[i].getCode();
                String keymap = (String)propertyfile.properties.get(id);
                translitinput.defineLocale(locale, keymap);
            }

            // A saved input locale that is rejected with IllegalArgumentException falls back to
            // English.
            try
            {
                translitinput.setLocale(AppSettings.getInputLocale());
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
                translitinput.setLocale(Language.ENGLISH);
            }
            return translitinput;
        }
        if(mode.equals("Native-Only"))
            return new NativeOnlyMode();
        String keycycles = midlet.getAppProperty("X-Pax-Key-Cycles");
        T9InputMethod textinput = new T9InputMethod();
        // The key cycles come from X-Pax-Key-Cycles and may be null when that attribute is absent;
        // they are loaded through a static call.
        T9InputMethod.loadKeyMap(keycycles);
        return textinput;
    }

    /**
     * Maps font names to MIDP Font size constants: small gives 8 (SIZE_SMALL), medium gives 0
     * (SIZE_MEDIUM), large gives 16 (SIZE_LARGE), and any other name gives small.
     */
    private static int fontSizeFor(String id)
    {
        if(id.equals("small"))
            return 8;
        if(id.equals("medium"))
            return 0;
        if(id.equals("large"))
            return 16;
        return 8;
    }

    /**
     * Shows the screen saved by pause, or the list panel when none was saved, then redraws it and
     * re-enables sound.
     */
    public final void resume()
    {
        suspended = false;
        soundPlayer.audioEnabled = true;
        AppController mainapp;
        if((mainapp = app).currentScreen == null)
            mainapp.showListPanel();
        else
            mainapp.displayManager.showPanel(mainapp.currentScreen);
        // The canvas is made current again, as pauseApp cleared the display.
        mainapp.displayManager.show();
        mainapp.getDisplayedScreen().invalidate();
    }

    public final void pause()
    {
        suspended = true;
        soundPlayer.audioEnabled = false;
        // The displayed screen is kept so that resume can show it again.
        app.currentScreen = app.getDisplayedScreen();
    }
}
