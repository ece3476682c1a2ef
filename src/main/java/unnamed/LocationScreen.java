package unnamed;

import java.util.Timer;

/**
 * Presents current location status of the user.
 * 
 */
public final class LocationScreen extends Component implements ConnectionListener3, 
    CommandListener2, SessionListener {

  /**
   * Timer for scheduling get location request times.
   */
  private final Timer refreshTimer = new Timer();

  /**
   * The refresh scheduled last.
   */
  private LocationRefreshTask refreshTask;

  /**
   * Image associated with location acknowledgement view.
   */
  private final ImageListItem locationIcon = ImageListItem.create(
      GraphicsUtil.loadImage("/images/location_icon.png"),
      Translations.translate("location_service_disabled"),
      Translations.translate("none"));
  
  /**
   * Reference to central controller.
   */
  private final MainController parentController;

  /**
   * Reference to context. 
   */
  final Context locationProvider = Context.getInstance();
  
  public LocationScreen(MainController parentController) {
    super();
    
    this.parentController = parentController;
    
    setGap(1, 1);
    setColor(7, 15791352);
    
    locationIcon.setColor(2, -1);
    locationIcon.addActionListener(this);
    
    appendChild(locationIcon);
    
    requestLayout();
    
    // From construction on, this screen receives connection and session callbacks.
    locationProvider.addConnectionListener(this);
    locationProvider.addSessionListener(this);
  }
  
  public final void onCommand(CommandEvent ae) {
    
    CommandMenus commands = parentController.getMenuScreen();
    // A null command means the item itself was activated, and the location menu opens at it. Only
    // index 1 carries Metrics for placement; otherwise height and baseline stay -1.
    if (ae.command == null) {
      int height = -1;
      int baseline = -1;
      
      if (ae.index == 1) {
        Bounds metrics = (Bounds)ae.data;
        height = metrics.top;
        baseline = metrics.right;
      }
      
      ((CommandMenu) display.overlay).showMenu(commands.locationMenu,
                                          ae.item,
                                          height,
                                          baseline);
    } else {
      /**
       * Forwards menu commands to central dispatcher.
       */
      CommandHandler.getInstance().onCommand(ae.command);
    }    
  }
  
  public void onSessionEvent(AccessList list) {
  }
  
  /**
   * Re-reads the profile.
   * When user changes the location detection method in his settings,
   * the change must be seen by location view.
   */
  private void updateLocationStatus() {
    
    int status = UserProfile2.getCurrent().getLocationState();
        
    // State codes: 3 disabled, 1 automatic, 2 manual. Any other value keeps the current label.
    if (status == 3) {
      // disabled
      locationIcon.setTitle(Translations.translate("location_service_disabled"));
    } else if (status == 1) {
      
      // automatic
      locationIcon.setTitle(Translations.translate("location_auto"));
    } else if (status == 2) {
      
      // manual
      locationIcon.setTitle(Translations.translate("location_manual"));
    } 
  }

  public final void onClosed() {
    
    updateLocationStatus();
    // schedule a call to poll again in 10 mins.
    refreshTask = new LocationRefreshTask(this);
    // 600000 ms is 10 minutes. The task runs once.
    refreshTimer.schedule(refreshTask, 600000L);
    
    locationIcon.setSubtitle(Translations.translate("location_scanning"));
    invalidate();
  }

  public final void onOpened() {
    
    updateLocationStatus();
    locationIcon.setSubtitle(Translations.translate("synchronizing"));

    invalidate();
  }

  public final void onError() {
    
    updateLocationStatus();
    locationIcon.setSubtitle(Translations.translate("none"));

    invalidate();
  }

  public final void onMessageEvent(GeoPoint position) {
    // The position came: the scheduled refresh is dropped; the timer stays for the next one.
    if (refreshTask != null) {
      refreshTask.cancel();
    }
    // The mode may have changed with the position (a place entered by hand).
    updateLocationStatus();
    
    String name = position != null ? position.snippet : null;
    String country = position != null ? position.url : null;
    
    boolean hasName = (name != null) && name.length() > 0;
    boolean hasCountry = (country != null) && country.length() > 0;
  
    if (position == null || !(hasName || hasCountry)) {
      // no location data received
      onError();
    } else {
      // e.g. name "A" and country "B" give "A, B". If only one is present, it is shown alone.
      StringBuffer str = hasName ? new StringBuffer(name) : new StringBuffer("");
      if (hasName && hasCountry) {
          str.append(", ");
      }
      if (hasCountry) {
        str.append(country);
      }
      // changes label component
      locationIcon.setSubtitle(str.toString());

      locationIcon.invalidate();
    }
  }
  
  public final void onRefresh() {
    // not used here
  }

  public final void onSessionReady() {
    
    // read from profile again
    int searchState = UserProfile2.getCurrent().getLocationState();
    
    updateLocationStatus();
    
    // Automatic starts a scan, manual shows the stored location of the current user, and disabled
    // shows "none".
    if (searchState == 1) {
      Context.getInstance().startScan();
      locationIcon.setSubtitle(Translations
          .translate("location_scanning"));
      
    } else if (searchState == 2) {

      // The current user must be a Member.
      GeoPoint actualLoc =
        locationProvider.getCurrentUser()
        .location;
      
      boolean hasName = actualLoc != null && actualLoc.snippet != null
          && actualLoc.snippet.length() > 0;
      boolean hasCountry = actualLoc != null && actualLoc.url != null
          && actualLoc.url.length() > 0;
      if (hasName || hasCountry) {
        locationIcon.setSubtitle(
            new StringBuffer().append(hasName ? actualLoc.snippet : "")
            .append(hasName && hasCountry ? ", " : "")
            .append(hasCountry ? actualLoc.url : "").toString());
      } else {

        locationIcon.setSubtitle(
            Translations.translate("unknown"));
      }
      
      locationIcon.invalidate();
      
    } else if (searchState == 3) {
      
      locationIcon.setSubtitle(Translations.translate("none"));
    }
    
    invalidate();
  }
  
  public final void onSessionClosed() {
  }

  public final void onError(String msg) {
  }
  
}
