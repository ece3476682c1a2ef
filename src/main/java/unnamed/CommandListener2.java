package unnamed;

/**
 * Receives command events; the event's command field identifies which command fired.
 */
public interface CommandListener2
{
	/**
	 * Handle command
	 * 
	 * @param event
	 */
	public void onCommand(CommandEvent event);
}
