/*
 * Shows one status row for the location service and maps menu commands onto the location mode
 * stored in Credentials. handleCommand changes and commits the mode, then starts or stops the
 * session scheduler or opens another screen. Three commands first go through confirmOptIn, which
 * hands the change to an alert when the session has no settings. Screen and session callbacks
 * rewrite the row's text and subtext through refreshStatus and setOffline.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A panel showing the state of the location service.
 */
public final class LocationOptInPage extends Component implements CommandListener2, ScreenListener, ItemListener
{
	/**
	 * This is the only child the page adds, and the constructor replaces its initial text by
	 * calling setOffline.
	 */
	private final ImageLabelItem locationItem = ImageLabelItem.createItem ( ImageUtil.loadImage ( "/small/location.png" ), "Location - Disabled", "Unknown" );
	
	/**
	 * onCommand(ContactInfo, String) sets contact and contactName together, and onFocus sends a
	 * message only when both are non-null.
	 */
	private ContactInfo contact;
	private String contactName;
	Session		session		= Session.getInstance();
	
	private AppController app;
  
    /**
     * Create a LocationOptInPage.
     * 
     * @param   app         The application controller.
     */
    public LocationOptInPage ( final AppController app )
    {
    	super();
    	
    	this.app = app;
    	
    	setOffline();
    	
        // Lay out the whole thing top-down.
    	setGap( 0, 1 );
        setColor ( 7, -1 );
        locationItem.setColor ( 2, -1 );
        locationItem.setTag( this );
        addChild( locationItem );
        
        invalidateLayout();
        
        // Registering with the shared session lets its callbacks update the row at any time after
        // construction.
        session.addItemListener(this);
        session.addSessionListener(this);
    }



	public final void onCommand ( final CommandEvent event )
	{
		final Commands2 c = app.menuCommands;

		// A null command means the context menu was requested. Index 1 carries the point in
		// event.data; any other index passes -1, -1 as the position.
		if ( event.command == null )
		{
			int x = -1;
			int y =  -1;
			if ( event.index == 1 )
			{
				final IntBlock point = (IntBlock)event.data;
				x = point.v1;
				y = point.v2;
			}
			final ContextMenu menu = (ContextMenu)owner.menu;
			menu.showPopupAt
			(
					c.menuCommand, event.target,
					x, y
			);
		}
		else
		{
			handleCommand ( event.command );
		}
	}
	
	final void handleCommand ( final Command c ){
		
		final Commands2 commands = app.menuCommands;
		final Credentials credentials = Credentials.getInstance();
		
		if( c == commands.allowGroupsCommand ){
			// True means an alert was shown and the choice is left to its listener, so no mode
			// change is applied here.
			boolean alreadyActivated = confirmOptIn(c);
			if(!alreadyActivated) {
				credentials.setMode( 1 ); // automatic
				credentials.commit();
				session.startScheduler();
			}
		}else if( c == commands.allowEveryoneCommand ){
			boolean alreadyActivated = confirmOptIn(c);
			if(!alreadyActivated) {
				credentials.setMode( 2 ); // manual
				credentials.commit();
				
				AppController app = this.app;
				CountrySelectScreen countrySelect = app.getChatScreen();
				
				countrySelect.reset();

				ChatCanvas mainDisplay = app.display;
				
				mainDisplay.setCurrentScreen( countrySelect	);
			}
		}else if(c == commands.disableCommand) {
			// Disabling needs no confirmation and takes effect immediately.
			credentials.setMode( 3 ); // disabled
			credentials.commit();
			session.stopScheduler();
		}else if( c == commands.privacyCommand ){
			boolean alreadyActivated = confirmOptIn(c);
			if(!alreadyActivated) {
				AppController	app			= this.app;
			    ChatCanvas		display	= app.display;
	
			    // The privacy screen is created and registered once with id 16, then reused on
			    // later visits.
			    if ( app.activeBridge == null )
			    {
			        app.activeBridge = new LocationPrivacyScreen( app );
			        app.display.addScreen ( app.activeBridge , 16);
			    }
	
			    display.setCurrentScreen( app.activeBridge  );
			}
        }
	}

	private boolean confirmOptIn( Command c){
		Settings settings = session.getSettings();

		// When the session already has settings, no prompt is shown, and false lets the caller
		// apply the command at once.
		if(settings!=null) {
			return false;
		}
		StringBuffer message = new StringBuffer()
			.append("The Orbichat Location Service allows you to share your current location with other Orbichat contacts of your choice.")
			.append('\n')
			.append('\n')
			.append("You have full control over who has access to this information and you may completely disable the service at any time.")
			.append('\n')
			.append('\n')
			.append("For more detailed information please read the terms and conditions, as well as our privacy policy.")
			.append('\n')
			.append('\n')
			.append("Do you agree to allow Orbichat to broadcast your current location to ")
			.append("other Orbichat contacts in this manner?");
		
		AlertBox.show("Opt-In", message.toString(), 3, new OptInListener( this, c ) );
		return true;
	}

	public final void onText ( final String text )
	{
	}
  
	public final void applySettings ( final FeatureFlags settings )
	{	}
	
	private void setOffline(){
		locationItem.setText("Location - Offline");
		locationItem.setSubtext("Offline");
	}

	/**
	 * Mode values other than 1, 2 and 3 leave the row untouched, and only mode 3 also resets the
	 * subtext.
	 */
	private void refreshStatus() {
		int mode = Credentials.getInstance().getMode();
		if(mode == 3) {
			locationItem.setText("Location - Disabled");
			locationItem.setSubtext("Disabled");
		}else if(mode == 1 ) {
			locationItem.setText("Location - Automatic");
		}else if(mode == 2 ) {
			locationItem.setText("Location - Manual");
		}
	}
	
	public final void onShow()
	{	refreshStatus();
		locationItem.setSubtext( "Scanning..."	);
	}

	public final void onCommand( ContactInfo contact, String data )
	{
		 contactName = data;
		 this.contact = contact;
		 refreshStatus();
	}

	public final void onHide()
	{	refreshStatus();
		locationItem.setSubtext( "Unknown"	);
	}
	
	public final void onStateChange(LocationInfo newState) {
		if(newState!=null) {
			locationItem.setSubtext(newState.city + ", " + newState.country);
			locationItem.repaint2();
		}else{
			// A null state falls back to onHide, which shows the current mode with an Unknown
			// subtext.
			onHide();
		}
	}

	public final void onFocus()
	{	Credentials credentials = Credentials.getInstance();
		int mode = credentials.getMode(); 
		
		refreshStatus();
		// Mode 1 restarts the scheduler on every focus. Mode 2 instead sends a message to the last
		// contact given to onCommand, or asks the user to select one when none is set.
		if(mode==1) {
			Session.getInstance().startScheduler();
		}
		if(mode == 2 ) {
			if(contactName!=null && contact != null) {
				Session.getInstance().sendMessage( contact, contactName );	
 			}else{
 				locationItem.setSubtext("Please Select");
 			}
		}
	}

	public final void onBlur()
	{
		setOffline();
	}
	
}
