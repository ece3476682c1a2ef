/*
 * Background thread that reports player status to every MediaCapture listener. setState stores a
 * state and wakes the thread. run sleeps indefinitely on -1 and otherwise polls every 100 ms,
 * sending status 1 on state 1, and status 2 on state 2 while an active player exists. resetState
 * sends one last status 2 when state is 2 and then parks the thread with -1.
 */
package unnamed;

final class ProgressThread extends Thread 
{
	private int state;
	
	public ProgressThread() {
		super("ProgressThread");
		// Because the thread starts here, run first sees the default state 0, which polls every
		// 100 ms but sends nothing until setState is called.
		start();
	}
	
	public final void setState( int newState ) {
		
		long timer = System.currentTimeMillis();

		state = newState;
		
		// notify needs this monitor, and it cuts short the wait in run, so a new state takes
		// effect without the 100 ms delay.
		synchronized(this) {
		
			notify();
		}
	}
	
	public final void resetState() {
		
		if ( state == 2 ) {
            
            for ( int i = 0; i < MediaCapture.getListeners().size(); ++i ) {
            	
            	if ( MediaCapture.getActivePlayer() != null ) {
            	
            		PlayerCallbacks callback = (PlayerCallbacks) MediaCapture.getListeners().elementAt(i);
            		            		
            		long val = MediaCapture.getActivePlayer().getDuration();   
            		            		
            		val = MediaCapture.getActivePlayer().getDuration();                    		

            		callback.onPlayerStatus(2);
            	}
            }
		}
		
		setState(-1);
	}
	
	public final void run() {
		
		while ( true ) {
			
			// Any throwable inside the loop, such as one from a listener, is dropped so that
			// polling continues.
			try {
				
				synchronized( this ) {
				
					// State -1 parks the thread until setState; any other state wakes it at least
					// every 100 ms.
					if ( state == -1 ) {
						
						try {
						
							wait();
						}
						catch ( Exception e ) {}	
					}				
					else {
						
						try {
							
							wait( 100L );
						}	
						catch ( Exception e ) {}
					}
				}
				
				// Read again after waking, because setState may have changed it in the meantime.
				if ( state == -1 ) {
					
					continue;
				}
				
				if ( state == 1 ) {
					
					for ( int i = 0; i < MediaCapture.getListeners().size(); ++i ) {
		            				            	
		            	PlayerCallbacks callback = (PlayerCallbacks) MediaCapture.getListeners().elementAt(i);
		            		
	            		long timer = System.currentTimeMillis();
	                    
	                    callback.onPlayerStatus( 1 );
		            }
				}
				else if ( state == 2 ) {
					
					for ( int i = 0; i < MediaCapture.getListeners().size(); ++i ) {
		            	
		            	if ( MediaCapture.getActivePlayer() != null ) {
		            	
		            		PlayerCallbacks callback = (PlayerCallbacks) MediaCapture.getListeners().elementAt(i);
		            		
		            		long total = MediaCapture.getActivePlayer().getDuration();   
		            		            		
		            		long position = MediaCapture.getActivePlayer().getMediaTime();            		
		                    
		                    callback.onPlayerStatus( 2 );
		            	}
		            }
				}
			}
			catch ( Throwable e ) {}
		}
	}
}
