package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the application's startup, shutdown, pause and resume, driven by application descriptor
 * properties.
 */
public final class MainMidlet extends ScreenTask
{
    private ProgressTracker progress;
    private SplashScreen splashScreen;
    private MIDlet midlet;
    private CommandAction commands;
    private MainApp app;
    private SoundPlayer soundPlayer;
    private RuntimeConfig config;

    public MainMidlet(MIDlet midlet)
    {
        soundPlayer = new SoundPlayer();
        this.midlet = midlet;
    }

    /**
     * First startup stage: locales, fonts, the main screen, the splash screen, input and a single
     * chat session. It must run before stop(), which uses the progress tracker, session and
     * connection created here.
     */
    public final void start()
    {
        String[] locales = readList("X-Pax-Available-Locales", "zh, cz, dk, nl, en, fi, fr, de, gr, hu, it, no, pl, pt, sk, es, se, tr, ru");
        String defaultLocale = readString("X-Pax-Default-Locale", "en");
        String property;
        // Device locales longer than two characters are cut to the language, so "en-US" becomes
        // "en". Missing or shorter values use the default.
        if((property = System.getProperty("microedition.locale")) != null && property.trim().length() > 2)
            property = property.trim().substring(0, 2);
        else
        if(property == null || property.trim().length() < 2)
            property = defaultLocale;
        LocaleTag[] localeTags = new LocaleTag[locales.length];
        for(int i = 0; i < locales.length; i++)
            localeTags[i] = LocaleTag.forCode(locales[i]);

        // A device language not in the available list falls back to the default locale.
        if(!containsIgnoreCase(property, locales))
            property = defaultLocale;
        LocaleTag localetag;
        // The first run stores the device locale. A stored locale that has since dropped out of
        // the available list is replaced by the default.
        if((localetag = AppSettings.displayLocale()) == null)
            AppSettings.saveDisplayLocale(localetag = LocaleTag.forCode(property));
        else
        if(!containsIgnoreCase(localetag.code(), locales))
            AppSettings.saveDisplayLocale(localetag = LocaleTag.forCode(defaultLocale));
        if(AppSettings.inputLocale() == null)
        {
            LocaleTag.forCode(property);
            AppSettings.saveInputLocale(localetag);
        }
        PlatformSupport.setLocales(localeTags);
        Strings.load(localetag.code());
        String[] fonts = readList("X-Pax-Available-Fonts", "small, medium");
        String defaultFont = readString("X-Pax-Default-Font", "small");
        int[] fontSizes = new int[fonts.length];
        for(int j = 0; j < fonts.length; j++)
            fontSizes[j] = fontSizeFor(fonts[j]);

        // The default font is saved only when no size is stored, so a user's choice survives.
        int k = fontSizeFor(defaultFont);
        if(AppSettings.fontSize() == -1)
            AppSettings.saveFontSize(k);
        PlatformSupport.setFontSizes(fontSizes);
        PaxScreen mainscreen = new MainScreen();
        mainscreen.layout = new MidletLayout();
        ((MidletLayout) (mainscreen.layout)).midlet = midlet;
        mainscreen.init();
        PlatformConfig.screen = mainscreen;
        String as[];

        // readList drops empty entries, so an empty property yields an empty array and the bridges
        // are left unset. Unknown names are skipped.
        if((as = readList("X-Pax-Supported-Bridges", "msn, aim, yahoo, icq, xmpp, gadu gadu, gtalk, ichat, qq, facebook")).length != 0)
        {
            Vector vector = new Vector();
            for(int l = 0; l < as.length; l++)
            {
                ContactFormatter contactformatter;
                if((contactformatter = ContactFormatter.forName(as[l])) != null)
                    vector.addElement(contactformatter);
            }

            ContactFormatter acontactformatter[] = new ContactFormatter[vector.size()];
            for(int i1 = 0; i1 < acontactformatter.length; i1++)
                acontactformatter[i1] = (ContactFormatter)vector.elementAt(i1);

            PlatformSupport.setBridges(acontactformatter);
        }
        PlatformSupport.setShowSplashStatus(readBoolean("X-Pax-Show-Splash-Status-Msg", true));
        String version = midlet.getAppProperty("MIDlet-Version");
        splashScreen = new SplashScreen(true, version, PlatformSupport.splashStatus());
        PlatformSupport.setTextInputHidden(readBoolean("X-Pax-TextInput-Hidden", false));
        String keyboard = readString("X-Pax-Keyboard", "");
        InputHandler.setDefaultMode(AppSettings.inputMode());
        PlatformConfig.screen.keyHandler = createKeyHandler(keyboard);
        PlatformConfig.screen.installKeyHandler();
        commands = CommandAction.create(midlet);
        commands.setScreen(splashScreen, -1);
        commands.show(splashScreen);
        commands.refresh();
        boolean nokia = true;
        boolean alcatel = false;
        String buildTarget;
        // With no build target, the first RuntimeConfig flag stays true and the second stays
        // false. Both tests are case-insensitive substring matches.
        if((buildTarget = midlet.getAppProperty("X-Pax-Build-Target")) != null)
        {
            nokia = buildTarget.toLowerCase().indexOf("nokia") != -1;
            alcatel = buildTarget.toLowerCase().indexOf("alcatel") != -1;
        }
        config = new RuntimeConfig(nokia, alcatel);
        progress = new ProgressTracker(splashScreen);
        progress.setStep(0);
        try
        {
            boolean multimedia = readBoolean("X-Pax-MultimediaEnabled", true);
            String sessionVersion = midlet.getAppProperty("MIDlet-Version");
            ProgressTracker progresstracker = progress;
            Transport transport = config.transport;
            boolean useServerConnection = config.useServerConnection;
            if(progresstracker != null)
                progresstracker.setStep(3);
            // This guard keeps the session, connection and their registrations to one set, even if
            // start() runs again.
            if(!sessionStarted)
            {
                sessionStarted = true;
                SessionCrypto sessioncrypto = new SessionCrypto();
                session = new ChatSession(sessionVersion, multimedia);
                session.crypter = sessioncrypto;
                if(progresstracker != null)
                {
                    progresstracker.setStep(4);
                    progresstracker.setStep(5);
                    progresstracker.setStep(6);
                }
                new PacketFactory();
                if(progresstracker != null)
                {
                    progresstracker.setStep(7);
                    progresstracker.setStep(8);
                    progresstracker.setStep(9);
                    progresstracker.setStep(10);
                }
                ContactStore contactstore = new ContactStore();
                MessageSink messagesink = new MessageSink();
                ContactDirectory contactdirectory = ContactDirectory.getInstance();
                MessageFactory messagefactory = MessageFactory.getInstance();
                EventBus eventbus = EventBus.getInstance();
                ContactRegistry contactregistry = ContactRegistry.getInstance();
                GroupManager groupmanager = GroupManager.getInstance();
                String host = "echo.chatserver.example";
                String port = "38535";
                // These host and port values are only defaults. stop() replaces them when both
                // descriptor properties are present.
                if(useServerConnection)
                    connection = new ServerConnection(session, transport);
                else
                    connection = new ConnectionManager(session, transport);
                connection.setServer(host);
                connection.setToken(port);
                // Components register with the session before they attach to it and before
                // listeners are wired between them.
                session.register(contactstore);
                session.register(GroupManager.getInstance());
                session.register(contactdirectory);
                session.register(connection);
                messagefactory.attach(session);
                contactdirectory.attach(session);
                contactregistry.attach(session);
                eventbus.attach(session);
                messagefactory.addListener(messagesink);
                messagefactory.addListener(contactstore);
                groupmanager.attach(session);
                contactregistry.addListener(contactstore);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Second startup stage. It applies descriptor options, builds MainApp and shows the main
     * screen.
     */
    public final void stop()
    {
        progress.setStep(5);
        if(readFlag("X-Pax-Track-Wheel-Only"))
            PlatformConfig.screen.wheelOnly = true;
        InputField.sdkReady = !MainApp.usesNativeInput();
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
        PlatformSupport.setVersion(version);
        PlatformSupport.setPttAllowed(pttAllowed);
        PlatformSupport.setBridgeHistoryAllowed(bridgeHistory);
        // The command action object must be a Canvas here. Otherwise the cast throws.
        PlatformSupport.setPointerEvents(((Canvas) (commands)).hasPointerEvents());
        PlatformSupport.setScrollBarDrag(scrollBarDrag);
        String connPosition = midlet.getAppProperty("X-Pax-Conn-Position");
        int j;
        // 8 and 4 match the lcdui Graphics.RIGHT and LEFT anchors. Any other value gives -1.
        if("right".equals(connPosition))
            j = 8;
        else
        if("left".equals(connPosition))
            j = 4;
        else
            j = -1;
        PlatformSupport.setConnPosition(j);
        PlatformSupport.setVendor(vendor);
        PlatformSupport.setAppName(appName);
        PlatformSupport.setPlayAmrFromFile(playAmrFromFile);
        // The server is overridden only when host and port are both given.
        if(serverHost != null && serverPort != null)
        {
            connection.setServer(serverHost);
            connection.setToken(serverPort);
        }
        session.setPlatform("J2ME");
        session.setOperator(operator);
        session.setBuildTarget(buildTarget);
        EventBus.getInstance().setUserId(userId);
        CommandSet commandset = new CommandSet();
        final boolean multimedia = readBoolean("X-Pax-MultimediaEnabled", true);
        app = new MainApp(new MidletInfo(this.midlet), commands, config, commandset, buildTarget, multimedia);
        AlertDialog.app = app;
        AppController.getInstance().buildTarget = buildTarget;
        MessageFactory.addHandler(soundPlayer);
        // This test is an exact, case-sensitive match, unlike the substring test in start().
        if(buildTarget != null && buildTarget.equals("Alcatel"))
        {
            EventRelay eventrelay = new EventRelay();
            MessageFactory.addHandler(eventrelay);
            ContactRegistry.addHandler(eventrelay);
        }
        progress.setStep(11);
        app.showMain();
        MainApp.setState(1);
        commands.refresh();
        PendingRecording pendingrecording;
        // A saved recording is sent only when it is ready and still has data.
        if((pendingrecording = PendingRecording.load()) != null && pendingrecording.isReady() && pendingrecording.getData() != null)
            EventBus.getInstance().sendRecording(pendingrecording.getTarget(), pendingrecording.getData(), pendingrecording.getFormat(), false);
    }

    /**
     * An absent property gives the default. Any present value other than exactly "true" gives
     * false, so "TRUE" is false.
     */
    private boolean readBoolean(String s, boolean flag)
    {
        if(midlet.getAppProperty(s) == null)
            return flag;
        else
            return "true".equals(midlet.getAppProperty(s));
    }

    /**
     * An absent property counts as false.
     */
    private boolean readFlag(String s)
    {
        return "true".equals(midlet.getAppProperty(s));
    }

    private String readString(String s, String s1)
    {
        String s2;
        if((s2 = midlet.getAppProperty(s)) == null)
            s2 = s1;
        return s2;
    }

    private static boolean containsIgnoreCase(String s, String as[])
    {
        for(int i = 0; i < as.length; i++)
            if(as[i].equalsIgnoreCase(s))
                return true;

        return false;
    }

    /**
     * Splits on commas, trims each part and drops empty ones. "en, ,fr," gives ["en", "fr"].
     */
    private String[] readList(String id, String fallback)
    {
        String s = midlet.getAppProperty(id);
        if(s == null)
            s = fallback;
        Vector vector = new Vector();
        int i;
        int j = 0;
        for(; (i = s.indexOf(',', j)) != -1; j = i + 1)
        {
            String s2;
            if((s2 = s.substring(j, i).trim()).length() != 0)
                vector.addElement(s2);
        }

        String s3;
        if((s3 = s.substring(j)).trim().length() != 0)
            vector.addElement(s3.trim());
        String as[] = new String[vector.size()];
        for(int l = 0; l < vector.size(); l++)
            as[l] = (String)vector.elementAt(l);

        return as;
    }

    /**
     * Mode names match exactly and are case-sensitive. Anything else, including "", gives the
     * key-cycle text input.
     */
    private InputHandler createKeyHandler(String mode)
    {
        if(mode.equals("Qwerty"))
            return new CharKeyField();
        if(mode.equals("Qwerty-Multitap"))
        {
            PropertyFile propertyfile = new PropertyFile("/props/qwerty_multitap.properties");
            TranslitInput translitinput = new TranslitInput();
            LocaleTag[] localeTags = PlatformSupport.getLocales();
            for(int i = 0; i < localeTags.length; i++)
            {
                LocaleTag locale = localeTags[i];
                String id = localeTags[i].code();
                // A locale with no entry in the properties file gets a null keymap.
                String keymap = (String)propertyfile.properties.get(id);
                translitinput.defineLocale(locale, keymap);
            }

            try
            {
                translitinput.setLocale(AppSettings.inputLocale());
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
                translitinput.setLocale(LocaleTag.defaultLocale);
            }
            return translitinput;
        }
        if(mode.equals("Native-Only"))
            return new NativeInputHandler();
        String keycycles = midlet.getAppProperty("X-Pax-Key-Cycles");
        TextInput textinput = new TextInput();
        TextInput.loadKeyMap(keycycles);
        InputHandler.setDefaultMode(AppSettings.inputMode());
        return textinput;
    }

    /**
     * These return the lcdui Font size constants: small 8, medium 0, large 16. Unknown names fall
     * back to small.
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
     * Audio comes back on. The screen active at pause is restored, or the main screen when none
     * was recorded.
     */
    public final void resume()
    {
        soundPlayer.audioEnabled = true;
        MainApp mainapp;
        if((mainapp = app).pausedScreen == null)
            mainapp.showMain();
        else
            mainapp.display.show(mainapp.pausedScreen);
        mainapp.currentScreen().onResume();
    }

    /**
     * Sound stays muted and the current screen is remembered until resume().
     */
    public final void pause()
    {
        soundPlayer.audioEnabled = false;
        app.pausedScreen = app.currentScreen();
    }
}
