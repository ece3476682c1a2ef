/*
 * Starts the messaging client inside a MIDlet in two phases, driven by JAD properties and stored
 * settings. start() settles display and input locales, font sizes, the input handler, the splash
 * panel, the canvas and the keyboard layouts. Guarded by flagA, it then builds the chat client
 * once and links it with the packet dispatcher, the connection manager and the shared singleton
 * stores, before setting up avatars and adverts. stop() reads the remaining properties, replaces
 * the server list, initialises the main controller and may sign in a saved account. stop(),
 * onPause() and onResume() use the canvas, session, tracer and controller that earlier calls set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AppLauncher
  extends ClientBase
{
  private final MIDlet midlet;

  private MainController controller;
  private PanelCanvas canvas;
  private VersionItem appState;
  /**
   * Registered with GroupList as a handler in stop(); onPause and onResume flip its enabled flag.
   */
  private final MessageSoundPlayer pauseState = new MessageSoundPlayer();
  /**
   * Splash progress indicator bound to the version panel; setLevel is called with rising numbers
   * as start and stop advance through their stages.
   */
  private LevelSelector startupTracer;
  /**
   * Built in start from a vendor check; its settings object becomes the dispatcher's transport,
   * and its enabled flag picks the connection factory.
   */
  private SettingsHolder platformInfo;

  public AppLauncher(MIDlet midlet)
  {
    this.midlet = midlet;
  }

  public final void start()
  {
    // audioCaptureMissing is set only when the platform does not report audio capture as "true"
    // (case-insensitive); a platform without the property reports none.
    String audioCapture = System.getProperty("supports.audio.capture");
    if (audioCapture != null && audioCapture.trim().toLowerCase().equals("true")) {
      AppSettings2.setAudioCaptureMissing(false);
    } else {
      AppSettings2.setAudioCaptureMissing(true);
    }

    // getPropertyList trims the comma-separated entries and drops empty ones; the built-in list
    // applies only when the JAD property is absent.
    String[] localeList = this.getPropertyList("X-Pax-Available-Locales", "auto, ar, cs, de, el, en, fr, id, it, ms, nl, pl, pt, ru, es, sv, th, tr, uk, vi, zh");

    // Tags that Language.forTag does not resolve are skipped and repeats are kept once, so "en,
    // en" yields one entry.
    Vector tempLocales = new Vector();
    for (int i = 0; i < localeList.length; i++) {
      Language lang = Language.forTag(localeList[i]);
      if ((lang != null) && (!tempLocales.contains(lang))) {
        tempLocales.addElement(lang);
      }
    }

    Language[] supported = new Language[tempLocales.size()];
    tempLocales.copyInto(supported);

    Language displayLocale = AppSettings.getDisplayLocale();

    // Auto mode overrides any stored concrete locale, so the list check below tests the auto tag.
    if (AppSettings.isDisplayLocaleAuto()) {
      displayLocale = Language.AUTO;
    }

    // Fallback when nothing is stored or the stored tag (or its first two letters) is not offered:
    // take the JAD default, and if that is "auto" while auto is not in the list, use "en".
    // Example: default "auto" with list "en, de" resolves to English.
    if ((displayLocale == null) || (!containsLocale(displayLocale.getTag(), localeList)))
    {
      String current = this.getPropertyOrDefault("X-Pax-Default-Locale", "auto");

      if (("auto".equals(current)) && (!containsLocale(Language.AUTO.getTag(), localeList)))
      {
        current = "en";
      }

      displayLocale = Language.forTag(current);
      if (displayLocale == null) {
        StringBuffer sb = new StringBuffer();
        sb.append("Could not be load locale:").append(current);

        // A default tag that Language.forTag cannot resolve ends at English, so displayLocale is
        // never null past this point.
        displayLocale = Language.ENGLISH;
      }
    }

    StringBuffer sb = new StringBuffer();
    sb.append("DisplayLocale final:").append(displayLocale);

    AppSettings.setDisplayLocale(displayLocale);

    Language inputLocale = AppSettings.getInputLocale();

    // The input locale follows the display locale when none is stored, or always when the display
    // locale is auto.
    if ((inputLocale == null) || (Language.AUTO.equals(displayLocale))) {
      inputLocale = displayLocale;
    }

    AppSettings.setInputLocale(inputLocale);

    AppSettings.clearAll();

    AppSettings2.setSupportedFormats(supported);

    String code = displayLocale.getCode();

    // The primary message bundle is rebuilt only when the language code differs (ignoring case)
    // from the one already loaded.
    if (!code.equalsIgnoreCase(Translations.locale)) {
      Translations.primary = new MessageBundle(code);
      Translations.locale = code;
    }

    Translations.setLocale("en");
    Translations.setLocale("en");

    // Font sizes are resolved before any panel or canvas is created.
    this.initFonts();

    // The input handler gets a theme holding the MIDlet, is reset, and is published through
    // GlobalRef.instance; stop() later sets its enabled flag when the wheel-only property is
    // "true".
    DataSource inputHandler = new FontTheme();
    inputHandler.config = new Theme();
    inputHandler.config.midlet = this.midlet;
    inputHandler.reset();
    GlobalRef.instance = inputHandler;

    AppSettings2.setClearKey(this.getBooleanProperty("X-Pax-Has-Clear-Key", false));

    String version = this.midlet.getAppProperty("MIDlet-Version");

    // The version panel is added and shown at once, so the screen shows a panel while the rest of
    // startup runs.
    this.appState = new VersionItem(true, version);

    this.canvas = PanelCanvas.create(this.midlet, this.getBooleanProperty("X-Pax-FullScreen", true));

    this.canvas.addPanel(this.appState);

    this.canvas.showPanel(this.appState);

    this.canvas.show();

    String portrait = AppSettings.getKeyboardPortrait();

    String landscape = AppSettings.getKeyboardLandscape();

    // Stored keyboards are restored only when both orientations are saved; otherwise one name,
    // from the JAD or the manager's default, serves both, and the manager is enabled only when the
    // name came from the JAD.
    if ((portrait != null) && (landscape != null)) {
      StringBuffer log = new StringBuffer();
      log.append("Restoring keyboards: ").append(portrait).append(", ").append(landscape);

      KeyboardManager.getInstance().setKeyboards(portrait, landscape);

      KeyboardManager.getInstance().setEnabled(true);

    }
    else
    {
      String defaultKeyboardName = KeyboardManager.getDefaultKeyboardName();

      String javaKeyboard = this.midlet.getAppProperty("X-Pax-Keyboard");

      if (javaKeyboard == null)
      {
        javaKeyboard = defaultKeyboardName;

        StringBuffer log = new StringBuffer();
        log.append("No keyboard setting, default keyboard: ").append(javaKeyboard).append(", ").append(javaKeyboard);
        KeyboardManager.getInstance().setEnabled(false);
      }
      else
      {
        StringBuffer log = new StringBuffer();
        log.append("No keyboard setting, keyboard from JAD property: ").append(javaKeyboard).append(", ").append(javaKeyboard);
        KeyboardManager.getInstance().setEnabled(true);
      }

      KeyboardManager.getInstance().setKeyboards(javaKeyboard, javaKeyboard);
    }

    // The vendor name of the detected platform is compared, ignoring case, with one fixed name;
    // the result is the only input to SettingsHolder.
    boolean sprintMobileStartup = PlatformDetector2.getCurrent().vendor.name.equalsIgnoreCase("nokia");

    this.platformInfo = new SettingsHolder(sprintMobileStartup);

    this.startupTracer = new LevelSelector(this.appState);
    this.startupTracer.setLevel(0);

    try
    {
      String appVersion = this.midlet.getAppProperty("MIDlet-Version");
      LevelSelector tracer = this.startupTracer;
      SocketHandle platformTransport = this.platformInfo.settings;
      boolean secCapable = this.platformInfo.enabled;


      if (tracer != null) {
        tracer.setLevel(3);
      }
      // flagA makes the client wiring happen once per instance; a repeated start skips it, but the
      // avatar and advert setup after the block still runs.
      if (!this.flagA)
      {
        this.flagA = true;

        SessionCrypto crypto = new SessionCrypto();

        // The chat client is kept in the inherited deviceInfo field and acts as the hub that
        // stores, transport and handlers are attached to.
        this.deviceInfo = new ChatClient(appVersion);
        this.deviceInfo.crypto = crypto;

        if (tracer != null) {
          tracer.setLevel(4);

          tracer.setLevel(5);

          tracer.setLevel(6);
        }

        RequestFactory factory = new RequestFactory();

        if (tracer != null) {
          tracer.setLevel(7);

          tracer.setLevel(8);

          tracer.setLevel(9);

          tracer.setLevel(10);
        }

        SharedSessionController stateHandler = SharedSessionController.getInstance();

        ItemRegistry bridgedContactStorage = new ItemRegistry();
        ObjectTable contactStorage = new ObjectTable();
        stateHandler.contactCache = bridgedContactStorage;
        stateHandler.streamSource = contactStorage;
        BridgedEntryCache st = new BridgedEntryCache(bridgedContactStorage);

        SessionRegistry sr = new SessionRegistry();

        GroupList cu = GroupList.getInstance();
        ContactController timeSync = Context.getInstance();

        SharedContactManager cg = SharedContactManager.getInstance();
        SharedGroupDirectory cache = SharedGroupDirectory.getInstance();
        SearchResultCache searchCache = SharedContext.getInstance();

        String serverAddr = "echo.messenger.example";
        String serverPort = "38535";

        // A platform that SettingsHolder marks enabled gets ViewFactory; others get PlayerFactory.
        ConnectionFactory playerFactory = secCapable ? new ViewFactory() : new PlayerFactory();

        // The dispatcher and connection manager refer to each other: the dispatcher is built
        // first, the manager receives it, then becomes its sendState.
        PacketDispatcher dispatcher = new PacketDispatcher(this.deviceInfo, platformTransport, playerFactory);
        this.session = dispatcher;

        ConnectionManager rl = new ConnectionManager(platformTransport, dispatcher);
        dispatcher.sendState = rl;

        // The send queue is created only after sendState is set, because createChannel takes both
        // the transport and sendState.
        if (dispatcher.sendQueue == null) {
          dispatcher.sendQueue = dispatcher.queueFactory.createChannel(dispatcher.transport, dispatcher.sendState);
        }

        this.session.keepAlive = factory;

        // A single fixed server; stop() replaces this list with the one from the JAD properties.
        this.session.setServers(new String[] { serverAddr + ":" + serverPort });

        this.deviceInfo.contactStore = st;
        this.deviceInfo.chatStore = cache;
        this.deviceInfo.bridgeStore = stateHandler;
        this.deviceInfo.statusListener = cache;
        this.deviceInfo.transport = this.session;
        this.deviceInfo.packetFactory = factory;

        // Each shared store gets the client as its listener before its handlers are registered
        // with the client's event hub maps and handler list.
        cu.listener = this.deviceInfo;
        if (cu.syncHandler != null) {
          this.deviceInfo.eventHub.transferObservers.put(cu.syncHandler, cu.syncHandler);
        }
        this.deviceInfo.addHandler(cu.syncHandler);
        this.deviceInfo.addHandler(cu.messageDispatcher);

        stateHandler.listener = this.deviceInfo;
        if (stateHandler.listener != null) {
          if (stateHandler.presenceHandler != null) {
            this.deviceInfo.eventHub.bridges.put(stateHandler.presenceHandler, stateHandler.presenceHandler);
          }
          this.deviceInfo.addHandler(stateHandler.messageHandler);
        }

        cg.listener = this.deviceInfo;
        if (cg.listener != null) {
          if (cg.dispatcher != null) {
            this.deviceInfo.eventHub.contactObservers.put(cg.dispatcher, cg.dispatcher);
          }
          this.deviceInfo.addHandler(cg.dispatcher);
          this.deviceInfo.addHandler(cg.screenLink);
        }
        timeSync.connect(this.deviceInfo);

        ByteDataSender.getInstance().client = this.deviceInfo;

        searchCache.setRequestSender(this.deviceInfo);

        cu.conversationStore = sr;

        cache.listener = this.deviceInfo;
        if (cache.listener != null) {
          this.deviceInfo.addHandler(cache.groupEvents);
          this.deviceInfo.addHandler(cache.contactEvents);
        }

        // Static hook: every ApiRequest sends through this client.
        ApiRequest.httpClient = this.deviceInfo;
        cg.contactStorage = st;

        cache.groups = new ObjectCache();
        cache.contacts = new ContactCache();

        // Created only when absent, so an instance made elsewhere is kept.
        if (ConfigHolder.instance == null) {
          ConfigHolder.instance = new ConfigHolder();
        }
        // These assignments cross-link the contact manager, group directory and context singletons
        // so each can reach the others without the client.
        MemoryGuard.getInstance().register(cg);

        stateHandler.sessionState = cg;

        cg.currentForm = (Context) timeSync;
        cg.updateSink = cache;

        cu.outbox = cg;
        cu.groupStore = cache;
        cu.settings = (Context) timeSync;

        timeSync.setShared(cg);

        cache.contactManager = cg;
      }

      // The avatar fetcher is rewired on every start; a file-backed store is attached only when
      // the FileConnection API is present and the store reports itself available.
      AvatarManager fetcher = SharedInstanceHolder.getInstance();

      fetcher.listener = this.deviceInfo;
      Context userCache = Context.getInstance();
      SharedSessionController bl = SharedSessionController.getInstance();

      fetcher.fontSource = userCache;
      fetcher.bridgeController = bl;

      if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
        AvatarFileStore avatarFileStorage = new AvatarFileStore();
        if (avatarFileStorage.isAvailable()) {
          fetcher.avatarStore = avatarFileStorage;
        }

      }

      AdvertManager adsManager = AdvertManager.getInstance();
      adsManager.setAffiliateId("java");
      adsManager.setAppId(AppSettings2.getDefaultPin());
      adsManager.setDeviceId("6");
      adsManager.setUdid(ConnectionInfo.getDeviceImei());
      adsManager.setView(PanelCanvas.screen);
      adsManager.enableWidthScale();
      adsManager.enableHeightScale();

      // Any exception from here or earlier in the try block is printed and ends start(), skipping
      // the remaining setup.
      Connector.open("http://www.messenger.example/").close();

      // checkPermission returns 1 only when access is allowed, not when denied (0) or undecided
      // (-1); the advert manager gets an HTTP client only then.
      if (this.midlet.checkPermission("javax.microedition.io.Connector.http") == 1) {
        adsManager.setHttpClient(new HttpFetcher());
      }
      // Null when the JAD property is absent; that null is passed on as is.
      String extra = getPropertyOrDefault("Register-Affiliate-Id", null);

      AppSettings2.setExtraData(extra);
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  /**
   * Matches a tag against the list ignoring case, and for tags longer than two characters also by
   * their first two letters, so "pt-BR" matches "pt".
   */
  private static boolean containsLocale(String localeTag, String[] localeList)
  {
    for (int i = 0; i < localeList.length; i++) {
      if ((localeList[i].equalsIgnoreCase(localeTag)) || ((localeTag.length() > 2) && (localeList[i].equalsIgnoreCase(localeTag.substring(0, 2)))))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Splits on commas, trims each piece and drops empty pieces. Example: "a,,b , " yields {"a",
   * "b"}: "a" is kept, "" dropped, "b " trimmed, and the trailing " " dropped.
   */
  private String[] getPropertyList(String key, String defaultValue)
  {
    String prop = getPropertyOrDefault(key, defaultValue);

    Vector tempV = new Vector();

    int start = 0;
    int comma = 0;
    while ((comma = prop.indexOf(',', start)) != -1) {
      String name = prop.substring(start, comma).trim();
      if (name.length() != 0) {
        tempV.addElement(name);
      }
      start = comma + 1;
    }

    String name = prop.substring(start);
    if (name.trim().length() != 0) {
      tempV.addElement(name.trim());
    }

    String[] result = new String[tempV.size()];
    for (int i = 0; i < tempV.size(); i++) {
      result[i] = ((String)tempV.elementAt(i));
    }

    return result;
  }

  /**
   * Returns the MIDP Font size constants: small is SIZE_SMALL (8), medium is SIZE_MEDIUM (0),
   * large is SIZE_LARGE (16); any other name, matched ignoring case, falls back to small.
   */
  private static int parseFontSize(String fontSizeName)
  {
    int result;
    if (fontSizeName.equalsIgnoreCase("small"))
    {
      result = 8;
    }
    else
    {
      if (fontSizeName.equalsIgnoreCase("medium"))
      {
        result = 0;
      }
      else
      {
        if (fontSizeName.equalsIgnoreCase("large"))
        {
          result = 16;
        }
        else
        {
          result = 8;
        }
      }
    }
    return result;
  }

  /**
   * The available sizes are always published, but the default size is stored only when no font has
   * been saved yet (getFont returns -1), so a user's choice survives restarts.
   */
  private void initFonts() {
    String[] fontList = getPropertyList("X-Pax-Available-Fonts", "small, medium");

    String defaultFontSize = getPropertyOrDefault("X-Pax-Default-Font", "small");

    int[] fontsOut = new int[fontList.length];
    for (int i = 0; i < fontList.length; i++) {
      fontsOut[i] = parseFontSize(fontList[i].trim());
    }

    int defaultFont = parseFontSize(defaultFontSize.trim());

    if (AppSettings.getFont() == -1) {
      AppSettings.setFont(defaultFont);
      AppSettings.clearAll();
    }

    AppSettings2.setDefaultSizes(fontsOut);
  }

  /**
   * Second startup phase: it reads the rest of the JAD properties, sets up the main controller and
   * routes to the first screen. It depends on start() having set the tracer, canvas and session.
   */
  public final void stop()
  {
    // The tracer goes back to level 5 here and reaches 11 before sign-in.
    this.startupTracer.setLevel(5);

    if ("true".equalsIgnoreCase(this.midlet.getAppProperty("X-Pax-Track-Wheel-Only"))) {
      GlobalRef.instance.enabled = true;
    }

    ImageSet.instance = IconStore.getInstance();

    boolean allowScrollBarDrag = getBooleanProperty("X-Pax-Allow-ScrollBar-Drag", true);
    boolean playAmrFromFile = getBooleanProperty("X-Pax-Play-AMR-From-File", false);
    boolean fireKeyRepeat = getBooleanProperty("X-Pax-Fire-Key-Repeat-Events", true);

    String buildTarget = this.midlet.getAppProperty("X-Pax-Build-Target");
    String appIdentifier = getPropertyOrDefault("X-Pax-App-Identifier", "00000");
    String serverAddr = getPropertyOrDefault("X-Pax-Server-Addr", "im.messenger.example");
    String operator = this.midlet.getAppProperty("X-Pax-Operator");
    String serverPort = getPropertyOrDefault("X-Pax-Server-Port", "38535");
    String user = this.midlet.getAppProperty("X-Pax-User-ID");
    String version = this.midlet.getAppProperty("MIDlet-Version");
    String vendor = this.midlet.getAppProperty("MIDlet-Vendor");

    if (buildTarget == null) {
      buildTarget = "Default Device";
    }

    AppSettings2.setUserAgent(version);

    AppSettings2.setPointerEvents(this.canvas.hasPointerEvents());
    AppSettings2.setFlagA(allowScrollBarDrag);

    String startOnConnectionsPane = this.midlet.getAppProperty("X-Pax-Conn-Position");
    // Maps "right" and "left" to the Graphics anchor constants, matching case-sensitively.
    int connPosition = -1;
    // Any other or missing value gives -1.
    if ("right".equals(startOnConnectionsPane))
      connPosition = Graphics.RIGHT;
    else if ("left".equals(startOnConnectionsPane)) {
      connPosition = Graphics.LEFT;
    }
    AppSettings2.setConnPosition(connPosition);

    AppSettings2.setSessionToken(vendor);
    AppSettings2.setFlagD(playAmrFromFile);

    String chatInputMode = getPropertyOrDefault("X-Pax-Chat-Input-Mode", "Abc");
    // Exact, case-sensitive match: "Abc", "abc", "ABC", "123" and "native" map to input modes, and
    // any other value gives null.
    InputMode inputMode = chatInputMode.equals("Abc") ? InputMode.CAPITALIZED : chatInputMode.equals("abc") ? InputMode.LOWERCASE : chatInputMode.equals("ABC") ? InputMode.UPPERCASE : chatInputMode.equals("123") ? InputMode.NUMERIC : chatInputMode.equals("native") ? InputMode.NATIVE : null;


    AppSettings2.setAudioRecorder(inputMode);

    AppSettings2.setNativeInputTitleShown(getBooleanProperty("X-Pax-Show-Native-Input-Title", false));
    AppSettings2.setTextInputHidden(getBooleanProperty("X-Pax-TextInput-Hidden", false));

    String tmpMime = getPropertyOrDefault("X-Pax-Mime-Type-Wav", "audio/wav");
    AppSettings2.setAudioMimeType(tmpMime);
    AppSettings2.setDefaultPin(appIdentifier);
    this.canvas.setKeyRepeatEnabled(fireKeyRepeat);

    // Addresses and ports are split on ':' and the port count sets the server count; missing
    // addresses reuse the last one. Example: "a:b" with "1:2:3" gives a:1, b:2, b:3.
    if ((serverAddr != null) && (serverPort != null)) {
      String[] names = StringUtil.split(serverAddr, ':');
      String[] ports = StringUtil.split(serverPort, ':');
      String[] servers = new String[ports.length];
      for (int i = 0; i < ports.length; i++) {
        if (i < names.length) {
          servers[i] = (names[i] + ":" + ports[i]);
        } else
          servers[i] = (names[(names.length - 1)] + ":" + ports[i]);
      }
      this.session.setServers(servers);
    }

    // The platform string is "J2ME" alone, or "J2ME/" followed by the detected platform.
    String platform = PlatformDetector.getPlatform();

    if (platform == null) {
      platform = "J2ME";
    } else {
      platform = "J2ME/" + platform;
    }

    this.applyDeviceProfile(platform, buildTarget, appIdentifier, operator, user);

    CommandMenus commandFactory = new CommandMenus();

    final MainController app = MainController.getInstance();

    this.controller = app;

    app.init(new MidletHolder(this.midlet), this.canvas, this.platformInfo, commandFactory);

    AlertDialogs.app = app;

    AudioRecorder.getInstance().manufacturer = buildTarget;
    GroupList.getInstance().addHandler(this.pauseState);

    ConnectionInfo platformDetector = PlatformDetector2.getCurrent();

    // One vendor, matched by name ignoring case, gets an extra error listener on both the group
    // list and the contact manager.
    if (platformDetector.vendor.name.equalsIgnoreCase("alcatel")) {
      ServerErrorListener errorListener = new ServerErrorListener();
      GroupList.getInstance().addHandler(errorListener);
      SharedContactManager.getInstance().addListener(errorListener);
    }

    this.startupTracer.setLevel(11);

    UserProfile2 userAccount = UserProfile2.getCurrent();
    // Automatic sign-in needs a saved account with a stored password. Flags start at 1; the spam
    // filter makes them 3 and the bridge spam filter ORs in 4, so both give 7.
    if ((userAccount != null) && (userAccount.isSaveAccount()) && (userAccount.getStoredPassword() != null)) {
      int value = 1;
      if (userAccount.isSpamFilter()) {
        value = 3;
      }
      if (userAccount.isBridgeSpamFilter()) {
        value |= 4;
      }
      // The main screen is obtained before signing in, and routeToStart then runs whether or not
      // sign-in happened.
      app.getMainScreen();

      String userName = userAccount.getName();

      ContactController timeSync = Context.getInstance();

      timeSync.setFlags(value);

      timeSync.signIn(userName, userAccount.getStoredPassword(), userAccount.getOnlineState());
    }
    app.routeToStart();
    this.canvas.show();
  }

  private String getPropertyOrDefault(String key, String defaultValue)
  {
    String appProperty = this.midlet.getAppProperty(key);
    return appProperty == null ? defaultValue : appProperty;
  }

  /**
   * Missing key gives the default; a present value is true only for "true" ignoring case, so "yes"
   * or "1" give false.
   */
  private boolean getBooleanProperty(String key, boolean defaultValue)
  {
    return this.midlet.getAppProperty(key) == null ? defaultValue : "true".equalsIgnoreCase(this.midlet.getAppProperty(key));
  }

  /**
   * Needs the controller that stop() sets; the pause handler's flag is raised before the
   * controller is called.
   */
  public final void onPause()
  {
    this.canvas.show();

    this.pauseState.enabled = true;
    this.controller.resume();
  }

  public final void onResume()
  {
    this.pauseState.enabled = false;
    this.controller.pause();

    this.canvas.hide();
  }
}
