/*
 * Disconnects the shared Context while the owner is flagged as cancelling, then stores a fresh,
 * unstarted ResetThread as the owner's worker.
 */
package unnamed;

final class ResetThread extends Thread 
{

	private final ConnectingScreen owner;
	
	ResetThread( ConnectingScreen owner )
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.cancelling = true;
		
		// reset off the calling thread
		Context.getInstance().disconnect();
		
		owner.worker = new ResetThread(owner);
		
		owner.cancelling = false;	
	}
}
