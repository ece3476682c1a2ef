/*
 * Boots the client in two phases on a Task. start() installs a FontTheme as the global AppContext
 * profile and puts a StatusItem on a freshly shown MainCanvas. The first time only, it also builds
 * a ClientSession and ServerConnection and attaches the router, stores and services to that
 * session. stop() then reads the X-Pax-* application properties to set input, endpoint and device
 * options, creates and starts the MainController, and signs in with the saved profile when
 * allowed. stop() uses trackWheel, canvas, listener and controller from start(), so start() must
 * run first.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppMain
    extends Task
{
  /**
   * Source of every application property read here; it is also handed to MainCanvas, MidletHolder
   * and MidletControl.
   */
  private MIDlet midlet;
  private StatusItem display;
  private LoadingProgress trackWheel;
  private MainCanvas canvas;
  /**
   * One SocketLink shared by both ServerConnection instances and by the MainController built in
   * stop().
   */
  private SocketLink connection =
      new SocketLink();

  public AppMain(MIDlet midlet)
  {
    this.midlet = midlet;
  }

  public final void start()
  {
    // Create a FontTheme holding the MIDlet and register it
    DeviceProfile profile = new FontTheme();
    profile.renderState = new MidletHolder();
    // The cast holds because renderState was assigned a MidletHolder on the line above; the MIDlet
    // is stored before initialize() is called.
    MidletHolder holder = (MidletHolder)
        profile.renderState;
    holder.midlet = this.midlet;
    profile.initialize();
    // Published as the global profile only after initialize(); stop() later sets trackWheelOnly on
    // this same instance.
    AppContext.instance = profile;

    display = new StatusItem(true);

    canvas = MainCanvas.create(midlet);
    canvas.addLayer(display, -1);
    canvas.setScene(display);
    canvas.show();

    // Progress reporter bound to the status item; start() reports stages 0 and 3 to 10, and stop()
    // reports 5 again and then 11.
    trackWheel = new LoadingProgress(
        display);
    trackWheel.reportStage(0);

    String version = midlet.getAppProperty(
        "MIDlet-Version");

    try
    {
      // Falls back to "1.0" when the MIDlet-Version property is absent.
      String clientVersion = version == null
          ? "1.0" : version;

      if (trackWheel != null)
      {
        trackWheel.reportStage(3);
      }

      // initialized, listener and controller are not declared in this class, so they come from
      // Task. The guard runs the wiring below only once even if start() is called again, while the
      // canvas and status item are rebuilt each time.
      if (!initialized)
      {
        initialized = true;
        PacketHandler packetHandler =
            new PacketHandler();
        listener = new ClientSession(
            clientVersion);
        listener.packetHandler = packetHandler;
        controller = new ServerConnection(
            listener, connection);
        if (trackWheel != null)
        {
          trackWheel.reportStage(4);
          trackWheel.reportStage(5);
          trackWheel.reportStage(6);
        }

        MessageFactory messageFactory =
            new MessageFactory();
        if (trackWheel != null)
        {
          trackWheel.reportStage(7);
          trackWheel.reportStage(8);
          trackWheel.reportStage(9);
          trackWheel.reportStage(10);
        }

        MessageRouter router = new MessageRouter();
        PresenceTracker presenceTracker =
            new PresenceTracker();
        HistoryService historyService =
            HistoryService.getInstance();
        MessageStore2 messageStore =
            MessageStore2.getInstance();
        ScreenManager screenManager =
            ScreenManager.getInstance();
        RosterService rosterService =
            RosterService.getInstance();
        StatusService statusService =
            StatusService.getInstance();
        // These strings go to setUser and setPassword; stop() overwrites both with
        // X-Pax-Palringo-Host and X-Pax-Palringo-Port when both properties are set.
        String host = "chat.example";
        String port = "38535";

        // The connection is created again before it is configured
        controller = new ServerConnection(
            listener, connection);
        controller.setMessageFactory(messageFactory);
        controller.setUser(host);
        controller.setPassword(port);
        listener.setRouter(router);
        listener.setStatusService(
            StatusService.getInstance());
        listener.historyService = historyService;
        listener.setConnection(controller);
        listener.setMessageFactory(messageFactory);
        // The store, history, roster, screen and status services all attach to the one
        // ClientSession configured above.
        messageStore.attach(listener);
        historyService.attach(listener);
        rosterService.attach(listener);
        screenManager.attach(listener);
        messageStore.setPresenceTracker(
            presenceTracker);
        messageStore.setRouter(router);
        statusService.attach(listener);
        rosterService.setRouter(router);
      }
    }
    catch (Exception e)
    {
      // Any exception is printed and swallowed, so start() returns normally with the wiring
      // possibly half done and initialized already true.
      e.printStackTrace();
    }
  }

  /**
   * Second phase; it dereferences trackWheel, controller, listener and canvas, which only start()
   * assigns, so calling it first throws NullPointerException.
   */
  public final void stop()
  {
    trackWheel.reportStage(5);

    if (isPropertyTrue(midlet,
        "X-Pax-Track-Wheel-Only"))
    {
      AppContext.instance.trackWheelOnly =
          true;
    }

    Conversation.active =
        !MainController.isLegacyDevice();
    Conversation.unreadCount =
        AppSettings.getTimeout();

    IconSet.instance = new ServiceIcons();

    boolean allowBridgeHist =
        isPropertyTrue(midlet,
            "X-Pax-Allow-Bridge-Hist");
    isPropertyTrue(midlet,
        "X-Pax-Allow-PTT");
    isPropertyTrue(midlet,
        "X-Pax-Camera-Primitive");

    String keyCycles = midlet
        .getAppProperty("X-Pax-Key-Cycles");
    String buildTarget = midlet
        .getAppProperty("X-Pax-Build-Target");
    String connPosition = midlet
        .getAppProperty("X-Pax-Conn-Position");
    String palringoHost = midlet
        .getAppProperty("X-Pax-Palringo-Host");
    String operator = midlet
        .getAppProperty("X-Pax-Operator");
    String palringoPort = midlet
        .getAppProperty("X-Pax-Palringo-Port");
    String version = midlet
        .getAppProperty("MIDlet-Version");
    String userId = midlet
        .getAppProperty("X-Pax-User-ID");

    // An absent X-Pax-Key-Cycles property (null) leaves the key map unchanged; "QWERTY" or
    // "NATIVE" switches the input mode instead of loading a map.
    MultiTapInput.load(keyCycles);

    // The endpoint is replaced only when both host and port are present; one alone keeps the
    // values set in start().
    if (palringoHost != null &&
        palringoPort != null)
    {
      controller.setUser(palringoHost);
      controller.setPassword(
          palringoPort);
      controller.clearToken((String) null);
    }

    listener.setAppType("J2ME");
    listener.setOperator(operator);
    listener.setVersionData(buildTarget);
    ScreenManager.getInstance().
        setUserId(userId);

    // Maps X-Pax-Conn-Position case-sensitively: "right" gives 8, "left" gives 4, and anything
    // else, including an absent property, stays -1.
    int connPosition2 = -1;
    if ("right".equals(connPosition))
    {
      connPosition2 = 8;
    }
    else
    if ("left".equals(connPosition))
    {
      connPosition2 = 4;
    }

    Device.configure(version,
        connPosition2, allowBridgeHist,
        canvas.hasPointerEvents(),
        "2.0");

    DialogManager dialogs =
        new DialogManager();
    MainController mainController;
    Controllers.main = mainController = new
        MainController
        (new MidletControl(midlet), canvas,
        connection, dialogs);

    AudioRecorder.getInstance()
        .platform =
        buildTarget;

    MessageStore2.getInstance()
        .addListener(
        new NotificationSound());

    // The last progress stage is reported just before the main controller starts; the canvas is
    // shown again afterwards.
    trackWheel.reportStage(11);
    mainController.start();

    canvas.show();

    AccountProfile profile =
        AccountProfile.getCurrent();

    // Automatic sign-in needs a current profile whose isShowAlerts() is true and whose password is
    // non-null.
    if (profile != null &&
        profile.isShowAlerts() &&
        profile.getPassword() != null)
    {
      ScreenManager.getInstance()
          .signIn(
          profile.getUsername(),
          profile.getPassword(),
          profile.getStatus(),
          false);
    }
  }

  /**
   * True only when the property equals "true" exactly; an absent property or "TRUE" gives false.
   */
  private static boolean isPropertyTrue(
      MIDlet midlet, String name)
  {
    return "true"
        .equals(midlet.getAppProperty(
        name));
  }
}
