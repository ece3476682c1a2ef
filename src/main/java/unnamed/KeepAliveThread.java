/*
 * Keeps a connection alive by flushing it from a background thread, and closes it once both
 * directions go quiet. After a first 30-second wait it flushes the connection and sets the owner's
 * send and receive times to that moment. Then, every 30 seconds, it compares those times and the
 * last ping against fixed limits. A stop takes effect when the current wait ends.
 */
package unnamed;

final class KeepAliveThread extends StoppableThread {

    private final ConnectionManager owner;

	KeepAliveThread(ConnectionManager c, String name)
	{
		super(name);
		owner = c;
	}

	public final void run()
	{
		try {
            
			synchronized(this) {
				wait(30000L);
			}
			if(isStopped()) {
				return;
			}
			owner.connection.flush();
			long lastPing;
			// Both timestamps start at the ping time, so the idle checks below count from zero.
			owner.setLastSent(lastPing = System.currentTimeMillis());
			owner.setLastReceived(lastPing);

            while (!isStopped()) {
				long now = System.currentTimeMillis();
				synchronized(this) {
					wait(30000L);
				}	
                
                if (isStopped()) return;
                
				long idleSent = System.currentTimeMillis() - owner.getLastSent();
				long idleRecv = System.currentTimeMillis() - owner.getLastReceived();
                long idlePing = System.currentTimeMillis() - lastPing;

                // the wait overran its timeout, so ping again at once
                if (System.currentTimeMillis() - now >= 31000L) {
					owner.connection.flush();
					lastPing = System.currentTimeMillis();
				} else {
                    // With checks about 30 seconds apart, a ping goes out once the last one is
                    // between 150 and 180 seconds old.
                    if (idlePing > 150000L && idlePing <= 180000L) {
                        owner.connection.flush();
                        lastPing = System.currentTimeMillis();
				    }
                    // The connection is closed only when nothing was sent and nothing received for
                    // over 330 seconds.
                    if (idleSent > 330000L && idleRecv > 330000L) {
                        owner.close();
                        return;
                    }
                }
			}
                
         } catch (InterruptedException _ex) {
		} catch (Throwable _ex) {
		}
	}
}
