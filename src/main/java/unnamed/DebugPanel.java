/*
 * Shows text lines as unfocusable list items coloured by their prefix, and starts a QueuePumpTask
 * thread on the first show. The started flag allows one thread per show: onHide clears it, so the
 * next onShow starts another thread on the same Runnable. Commands of type 2 restore the ok/back
 * bindings and pop panels, and type 4 sets EventQueue running.
 */
package unnamed;

public final class DebugPanel extends BaseScreen2 
{

	boolean started = false;
	
	private Runnable loader = new QueuePumpTask( this );
	
	public final PathEntry createListItem( String text )
	{
		PathEntry item = new PathEntry(text,true);
		
		item.setLayout( GlobalRef.instance.getOutputAt(0) );
				
		// colour slot 7 holds the text colour, slot 6 the highlighted text colour
		if (text.startsWith("W:")) {
			
			item.setColor(7, 0xFFFF00 );
		}
		else if (text.startsWith("E:")) {
			
			item.setColor(7,0xFF6666);
		}
		else if (text.startsWith("V:")) {
		
			item.setColor(7,0x008B00);
		}
		else {
			// Any line without the W:, E: or V: prefix gets white text.
			item.setColor(7,0xffffff);
		}
		
		item.setColor(6, 0x000000);
		
		item.setFocusable(false);
		
		appendItem( item );
		
		return item;
	}
	
	public DebugPanel()
	{
		super("DebugPanel");

		super.bindCommands( menus.okCommand, menus.backCommand );
		
		super.addActionListener(this);
	}
	
	protected final void onShow()
	{
		super.onShow();
		
		if ( !started ) {

			new Thread( loader ).start();
			
			started = true;
		}
	}
	
	protected final void onHide()
	{
		started = false;
		
		super.onHide();
	}
	
	public final void onCommand( CommandEvent e )
	{
		if ( e.command.getCommandType() == 2 ) {
		
			super.bindCommands( menus.okCommand, menus.backCommand );
			
			app.popPanels();
		}
		else if ( e.command.getCommandType() == 4 ) {
			
			EventQueue.setRunning( true );			
		}
	}
}
