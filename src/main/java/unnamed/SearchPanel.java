/*
 * Panel that always shows a local-groups header, followed by the search results form in local mode
 * or by the search and tracking toggles otherwise. It listens to session events: closing switches
 * to local mode, while opening or an error leaves it and clears selectedGroup, and each message
 * event reruns the search. Every change goes through rebuild, which does nothing while the results
 * form is busy.
 */
package unnamed;

public final class SearchPanel extends Component implements CommandListener2, SessionListener 
{

	public final MainController manager = MainController.getInstance();
	
	private final SearchController controller;
	
	private final CommandMenus appConfig = manager.getMenuScreen();
	
	private boolean localMode;
	
	private SoftKeyScreen groupList;

	final SearchResultsForm resultsPanel;
	
	private final Component searchToggle;
	
	private final TextLabel trackingToggle;
	
	private final Component groupsPanel =  new PathEntry( Translations.translate( "local_groups" ) );
	
	GeoPoint selectedGroup = Context.getInstance().getLocation();
	
	public SearchPanel()
	{
		int mode = Context.getInstance().getMode();
		
		// Only mode 1 starts in local mode.
		localMode = mode == 1;
		
		controller = new SearchController();
		
		resultsPanel = new SearchResultsForm( controller );
		
		searchToggle = new PathEntry( Translations.translate( "local_search_use" ), true );
		
		trackingToggle = new TextLabel( Translations.translate( "enable_auto_tracking" ) );
		
		trackingToggle.addActionListener( new TimeFormatter( this ) );
		
		// The behaviour is set before the first advanceSearch call.
		controller.setSearchBehaviour( new NearbySearch( this ) );
		
		controller.advanceSearch();
		     
		searchToggle.setFocusable( false );
        
        groupsPanel.setFocusable( false );
                      
        rebuild();
        
        requestLayout();
     
        Context.getInstance().addSessionListener( this );
	}
	
	protected final void onShow()
	{
        // groupList stays null until the first show, so earlier rebuilds skip the soft-key
        // updates.
        groupList = getDisplay().overlay;
	}
	
	protected final void onHide()
	{
        if ( groupList != null ) {
		
			groupList.refreshSoftKeys();
		}

        rebuild();
	}
	
	private void rebuild()
	{
		// A busy results form keeps the current children; the next event or hide rebuilds again.
		if ( resultsPanel.isBusy() ) {	
			
			return;
		}
		
		this.removeAll();
		
		super.requestLayout();
	
		this.appendChild( groupsPanel );
		
		if ( localMode ) {
			
			if ( groupList != null ) {				
				
				groupList.refreshSoftKeys();
			}
	      
			this.insertChild( resultsPanel, 100 );
		}
		else {
			
			
			if ( groupList != null ) {

				groupList.setCommands( appConfig.okCommand, appConfig.backCommand );
			}
			
			this.appendChild( searchToggle );

			this.appendChild( trackingToggle );
			
			super.focusFirstChild();			
		}

		this.validate();
	}
	
	public final void onSessionEvent( AccessList inbox ) {}

	public final void onMessageEvent( GeoPoint point )
	{
		// A point without coordinates keeps the previous selectedGroup but still restarts the
		// search from offset -10.
		if ( point.hasCoordinates ) {
		
			selectedGroup = point;		
		}

		controller.searchOffset = -10;
		
		controller.advanceSearch();
		
		rebuild();		
	}
	
	public final void onClosed()
	{
		localMode = true;
		
		rebuild();		
	}
	
	public final void onOpened()
	{
		selectedGroup = null; 
		
		localMode = false; 
		
		rebuild();		
	}	
	
	public final void onError()
	{
		selectedGroup = null;
		
		localMode = false;
		
		rebuild();		
	}

	public final void onCommand(CommandEvent e)
    {      
        // Only the back command is handled; other commands are ignored.
        if ( e.command == manager.getMenuScreen().backCommand ) {
               
            manager.popPanels();
        }
    }
} // end SearchPanel
