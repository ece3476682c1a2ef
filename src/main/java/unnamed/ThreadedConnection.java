/*
 * Starts and stops the receiver and sender worker threads kept in the inherited fields. A start
 * call does nothing while the current thread is alive.
 */
package unnamed;

public final class ThreadedConnection extends ConnectionBase implements 
	ConnectionListener
{

	public ThreadedConnection(SessionManager connectionManager, RequestHandler requestCache)
	{
		super.setSessionManager(connectionManager);
		super.handler = requestCache;
	}

	protected final void startReceiver()
	{
		WorkerThread receiver;
		// The field is read once into a local so that the check and the lock apply to the same
		// thread object.
		if ((receiver = receiverThread) != null)
		{
			synchronized (receiver)
			{
				// A dead thread is cleared, so the code below replaces it with a new one.
				if (!receiver.isAlive())
					receiverThread = null;
				else
					return;
			}
		}
		receiver = new ReceiverThread(this,	"Receiver");
		receiver.start();
		receiverThread = receiver;
	}

	protected final void startSender()
	{
		WorkerThread sender;
		if ((sender = senderThread) != null)
		{
			synchronized (sender)
			{
				if (!sender.isAlive())
					senderThread = null;
				else
					return;
			}
		}
		sender = new SenderThread(this, "Sender");
		sender.start();
		senderThread = sender;
	}

	protected final void stopReceiver()
	{
		WorkerThread receiver;
		if ((receiver = receiverThread) != null)
		{
			synchronized (receiver)
			{
				// The field is cleared before shutdown, so a later start call creates a fresh
				// thread instead of reusing this one.
				receiverThread = null;
			}
			if (receiver.isAlive())
				receiver.shutdown();
		}
	}

	protected final void stopSender()
	{
		WorkerThread sender;
		if ((sender = senderThread) != null)
		{
			synchronized (sender)
			{
				senderThread = null;
			}
			if (sender.isAlive())
				sender.shutdown();
		}
	}


}
