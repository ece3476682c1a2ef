package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Forwards engine callbacks into the session state and its registered listeners.
 */
public class EngineCallbacks implements RequestSink
{
	public PositionInfo currentLocation;
	public PositionInfo lastLocation;
	public final SessionManager engine;

	/**
	 * The byte argument is ignored; it only separates this constructor from the one-argument one.
	 */
	public EngineCallbacks (SessionManager session, byte unused)
	{
		engine = session;
	}

	/**
	* Applies the given settings to the session.
	*/
	public void onEngineEvent (FeatureFlags settings)
	{
		SessionManager.setSendOptions (engine, settings);
	}

	/**
	* Updates the status from the given key and passes its settings to the session listeners.
	*/
	public void onMediaChanged (Contact msg)
	{
		int oldStatus = SessionManager.getLastState (engine);
		int newStatus = msg.getPresence();

		// Update status if changed while connected
		if (newStatus != oldStatus && engine.isSessionActive())
		{
			SessionManager.applyStatus (engine, newStatus);
		}

		// If payload is supplied then publish it to all listeners
		String payload = msg.getStatusMessage();

		// Listener tables are walked by their keys, so each listener object is a key of the table.
		if (payload != null)
		{
			Hashtable table = SessionManager.getStatusMessageObservers();
			Enumeration enumeration = table.keys();

			while (enumeration.hasMoreElements()) {
				StatusMessageObserver screenListener = (StatusMessageObserver) enumeration.nextElement();
				screenListener.applySettings (payload);
			}
		}
	}

	/**
	* Updates the session state.
	*/
	public void onProgress (int progress)
	{
		SessionManager.applyState (engine, progress);
	}

	public void open()
	{
	}

	/**
	* Marks the session as started and notifies the item listeners.
	*/
	public void send (String fms)
	{
		// Both start and stop set the state to 2; they differ in the status applied and the
		// listener callback made.
		SessionManager.applyState (engine, 2);
		SessionManager.applyStatus (engine, Statuses.OFFLINE.getCode());

		Hashtable newTable = SessionManager.getSessionObservers();
		Enumeration enumeration = newTable.keys();

		while (enumeration.hasMoreElements())
		{
			SessionObserver itemListener = (SessionObserver) enumeration.nextElement();
			itemListener.onStarted (fms);
		}
	}

	/**
	* Marks the session as stopped with the given reason and notifies the item listeners.
	*/
	public void send (StatusCode reason)
	{
		SessionManager.applyState (engine, 2);
		SessionManager.applyStatus (engine, reason.getCode());

		Hashtable newTable = SessionManager.getSessionObservers();
		Enumeration enumeration = newTable.keys();

		while (enumeration.hasMoreElements())
		{
			SessionObserver itemListener = (SessionObserver) enumeration.nextElement();
			itemListener.onStatusUpdate();
		}
	}

	/**
	* Records the available update and shows the update notice.
	*/
	public void sendRequest (String name, String host, String upgradeMessage, boolean critical)
	{
		Hashtable table = SessionManager.getSessionObservers();
		Enumeration enumeration = table.keys();
		while (enumeration.hasMoreElements())
		{
			SessionObserver dataListener = (SessionObserver) enumeration.nextElement();
			dataListener.onUpdateAvailable (name, host, upgradeMessage, critical);
		}
	}

	/**
	* Resets the session, notifies the item listeners and sets the status to offline.
	*/
	public void flush()
	{
		SessionManager.clearSession (engine);
		Hashtable stateListeners = SessionManager.getSessionObservers();
		Enumeration enumeration = stateListeners.keys();

		while (enumeration.hasMoreElements())
		{
			SessionObserver itemListener = (SessionObserver) enumeration.nextElement();
			itemListener.onDisconnected();
		}

		// The status is set to offline only after the listeners are told of the disconnect.
		SessionManager.applyStatus (engine, Statuses.OFFLINE.getCode());
	}

	/**
	* Resets the session and disconnects.
	*/
	public void close()
	{
		SessionManager.clearSession (engine);
		// A close moves the state to 1, not the 2 used on start and stop.
		SessionManager.applyState (engine, 1);
		engine.disconnect(0);
	}

	public EngineCallbacks (SessionManager session)
	{
		this (session, (byte) 0);
	}
}
