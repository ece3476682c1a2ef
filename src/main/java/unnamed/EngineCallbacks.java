package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Forwards engine callbacks into the session state and its registered listeners.
 */
public class EngineCallbacks implements StateCallbacks, MessageCallbacks, ConnectionCallbacks
{
	public StateListener listener;
	public final Session engine;

	/**
	 * The byte argument is ignored; it only separates this constructor from the one-argument one.
	 */
	public EngineCallbacks (Session session, byte unused)
	{
		engine = session;
	}

	/**
	* Applies the given settings to the session.
	*/
	public void onEngineEvent (FeatureFlags settings)
	{
		Session.applySettings (engine, settings);
	}

	/**
	* Updates the status from the given key and passes its settings to the session listeners.
	*/
	public void onMediaChanged (CacheKey msg)
	{
		int oldStatus = Session.getStatus (engine);
		int newStatus = msg.getStatus();

		// Update status if changed while connected
		if (newStatus != oldStatus && engine.isConnected())
		{
			Session.applyStatus (engine, newStatus);
		}

		// If payload is supplied then publish it to all listeners
		String payload = msg.getSettings();

		// Listener tables are walked by their keys, so each listener object is a key of the table.
		if (payload != null)
		{
			Hashtable table = Session.getSessionListeners(engine);
			Enumeration enumeration = table.keys();

			while (enumeration.hasMoreElements()) {
				ScreenListener screenListener = (ScreenListener) enumeration.nextElement();
				screenListener.applySettings (payload);
			}
		}
	}

	/**
	* Updates the session state.
	*/
	public void onProgress (int progress)
	{
		Session.applyState (engine, progress);
	}

	public void onIdle()
	{
	}

	/**
	* Marks the session as started and notifies the item listeners.
	*/
	public void onStarted (String fms)
	{
		// Both start and stop set the state to 2; they differ in the status applied and the
		// listener callback made.
		Session.applyState (engine, 2);
		Session.applyStatus (engine, Statuses.OFFLINE);

		Hashtable newTable = Session.getItemListeners(engine);
		Enumeration enumeration = newTable.keys();

		while (enumeration.hasMoreElements())
		{
			ItemListener itemListener = (ItemListener) enumeration.nextElement();
			itemListener.onStarted (fms);
		}
	}

	/**
	* Marks the session as stopped with the given reason and notifies the item listeners.
	*/
	public void onStopped (ChatMessage reason)
	{
		Session.applyState (engine, 2);
		Session.applyStatus (engine, reason);

		Hashtable newTable = Session.getItemListeners(engine);
		Enumeration enumeration = newTable.keys();

		while (enumeration.hasMoreElements())
		{
			ItemListener itemListener = (ItemListener) enumeration.nextElement();
			itemListener.onStatusUpdate();
		}
	}

	/**
	* Records the available update and shows the update notice.
	*/
	public void onPlayItem (String name, String host, String upgradeMessage, boolean critical)
	{
		Hashtable table = Session.getDataListeners (engine);
		Enumeration enumeration = table.keys();
		while (enumeration.hasMoreElements())
		{
			DataListener dataListener = (DataListener) enumeration.nextElement();
			// Every data listener's app gets the same update details, overwriting any earlier
			// values.
			dataListener.app.updateAvailable = true;
			dataListener.app.updateHost = host;
			dataListener.app.upgradeMessage = upgradeMessage;
			dataListener.app.updateName = name;

			// Add the update notice only once
			StatusPanel panel = dataListener.app.getMainScreen().statusPanel;
			// The notice is built once per panel; later calls update the app fields but leave the
			// panel unchanged.
			if (panel.updateNotice == null)
			{
				panel.updateNotice = new UpdateNotice (panel.parentView, name);
				// Content goes in slot 0 and the notice in slot 1, so the notice sits after the
				// content.
				panel.placeChild (panel.contentPanel, 0, -1);
				panel.placeChild (panel.updateNotice, 1, -1);
				panel.contentPanel.attachNotice (panel.updateNotice);
				panel.contentPanel.ownerPanel = panel;
				panel.revalidate();
			}
		}
	}

	/**
	* Resets the session, notifies the item listeners and sets the status to offline.
	*/
	public void onPaused()
	{
		Session.resetSession (engine);
		Hashtable stateListeners = Session.getItemListeners(engine);
		Enumeration enumeration = stateListeners.keys();

		while (enumeration.hasMoreElements())
		{
			ItemListener itemListener = (ItemListener) enumeration.nextElement();
			itemListener.onDisconnected();
		}

		// The status is set to offline only after the listeners are told of the disconnect.
		Session.applyStatus (engine, Statuses.OFFLINE);
	}

	/**
	* Resets the session and disconnects.
	*/
	public void onClosed()
	{
		Session.resetSession (engine);
		// A close moves the state to 1, not the 2 used on start and stop.
		Session.applyState (engine, 1);
		engine.disconnect();
	}

	public EngineCallbacks (Session session)
	{
		this (session, (byte) 0);
	}
}
