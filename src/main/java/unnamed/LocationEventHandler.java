/*
 * Toggles a popup list for a host panel: the first OK or null command builds the list from the
 * host's content and opens it under the host, and the next one copies the chosen content back into
 * the host and closes the list. The shared PopupPanel's armed2 flag records which of the two steps
 * comes next. The close command dismisses the popup without copying anything back.
 */
package unnamed;

final class LocationEventHandler implements CommandListener2
{
	private final PopupPanel popup;
	
	LocationEventHandler ( final PopupPanel popup )
	{
		super();
		this.popup = popup;
	}
	
	public final void onCommand ( final CommandEvent event )
	{
		if ( ( event.command == null ) || ( event.command == this.popup.okCommand ) )
		{
			if ( this.popup.armed2 )
			{
				this.popup.host.hostChild.setContent ( this.popup.contentItem );
				PopupPanel.closePopup ( popup );
			}
			else
			{
				// Not showing yet: build the popup list and show the host's content in it.
				if ( popup.host.getChildCount() == 0 ) return;
				final ViewPanel vp = popup.getViewPanel();
				vp.listener = popup;
				if ( popup.owner == null )
				{
					popup.owner = new PopupList ( true );
					popup.owner.setLayout ( new ColumnLayout() );
					popup.owner.setOffset ( 0, 0 );
					popup.owner.setListener ( popup.commandListener);
					popup.owner.setCommands ( popup.okCommand, popup.closeCommand );
					popup.owner.show();
				}
				popup.contentItem = popup.host.createContent();
				popup.owner.clearChildren();
				popup.owner.addContent ( popup.contentItem, 100 );
				popup.armed2 = true;
				// A y of host height and a width of host width open the list directly below the
				// host and make it as wide as the host.
				popup.owner.showPopup ( popup.getViewPanel(), popup.getHost(), 0,
						popup.getHost().getHeight(), popup.getHost().getWidth(), true);
			}
		}
		else if ( event.command == popup.closeCommand )
		{
			PopupPanel.closePopup ( popup );
		}
	}
}
