package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

/**
 * Manages the controller object, dealing with session-type management,
 * communication models, state management and session corrections such as
 * online status.
 */
public final class SessionManager extends Registrable {

	/** Hold all Session Listener Instances. */
	private static final Hashtable statusMessageObservers = new Hashtable();
	/**
	 * Both observer tables are keyed by the observer itself, so registering the same observer
	 * twice keeps a single entry.
	 */
	private static final Hashtable sessionObservers = new Hashtable();
	/** Told of each status applied to the user (the status bar, the home page's own row). */
	private static final Hashtable presenceListeners = new Hashtable();

	/**
	 * The single instance is created when the class loads; the constructor is private.
	 */
	private static final SessionManager instance = new SessionManager();
	private final EngineCallbacks stateHolder = new EngineCallbacks(this);

	// manager fields
	private int connectionState = -1;
	/**
	 * lastState keeps the status while no session exists. setSession passes it to a new session,
	 * and getStatus returns it when there is no session.
	 */
	private int lastState = 0;
	private DisplayItem session;
	private FeatureFlags sendOptions;
	private AnimatedBase scheduler;
	private String deviceName;
	private MessageStore context;

	/**
	 * Returns the single instance of this manager.
	 * 
	 * @return the session manager
	 */
	public static SessionManager getInstance() {
		return instance;
	}

	/**
	 * Represents a constructor which is local to this class.
	 */
	private SessionManager() {
	}

	/**
	 * Assigns the application context as a container for the state information for one or more connections.
	 * 
	 * @param context
	 *            the application context for this client
	 */
	public final void setContext(MessageStore context) {
		this.context = context;
	}

	/**
	 * Registers a StatusMessageObserver instance.
	 * 
	 * @param observer
	 *            StatusMessageObserver
	 */
	public static void addStatusMessageObserver(StatusMessageObserver observer) {
		statusMessageObservers.put(observer, observer);
	}

	/**
	 * Registers a SessionObserver instance.
	 * 
	 * @param observer
	 *            SessionObserver
	 */
	public static void addSessionObserver(SessionObserver observer) {
		sessionObservers.put(observer, observer);
	}

	/**
	 * Registers a listener of the user's own status.
	 */
	public final void addEventListener(EventCallback listener) {
		presenceListeners.put(listener, listener);
	}

	/**
	 * Registers a listener under each observer role it takes.
	 */
	public static void register(Object listener) {
		if (listener instanceof StatusMessageObserver) {
			addStatusMessageObserver((StatusMessageObserver) listener);
		}
		if (listener instanceof SessionObserver) {
			addSessionObserver((SessionObserver) listener);
		}
	}

	public static void unregister(Object listener) {
		statusMessageObservers.remove(listener);
		sessionObservers.remove(listener);
	}

	/**
	 * Sets the scheduler to be used with the login and position progress.
	 * 
	 * @param scheduler
	 *            the scheduler to set
	 */
	public final AnimatedBase getScheduler() {
		return scheduler;
	}

	public final void setScheduler(AnimatedBase scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Sets the chat client used by this manager and registers the state listener with the client.
	 * 
	 * @param owner
	 *            the chat client
	 */
	public final void setOwner(PacketHandler owner) {
		super.setTarget(owner);
		// The state holder is registered for packet, bridge and contact events every time setOwner
		// is called.
		ChatProtocolClient.addStatusListener(stateHolder);
		ChatProtocolClient.addSubscriptionListener(stateHolder);
		ChatProtocolClient.addConnectionListener(stateHolder);
	}

	/**
	 * Applies the specified online status.
	 * 
	 * @param status
	 *            the online status to apply
	 */
	public final void updateState(int status) {
		// The chat client always receives the status. The context and the session receive it only
		// while the session is active.
		target.sendContactDetailStatus(StatusCode.fromCode(status));
		if (isSessionActive()) {
			applyStatus(status);
		}
	}

	/**
	 * Gets the session information for the current user.
	 * 
	 * @return the session information for the current user
	 */
	public final DisplayItem getSession() {
		return session;
	}

	/**
	 * Obtains an indicator of the length of the current session.
	 * 
	 * @return the length of the current session, or -1 if there is none
	 */
	public final long getSessionTime() {
		if (session == null) {
			return -1;
		}
		return session.getDuration();
	}

	/**
	 * Returns the current status of the user associated with this manager.
	 * 
	 * @return the online status of this user's session
	 */
	public final int getStatus() {
		if (session != null) {
			// With a session but a connection state other than 2, 17 is reported instead of the
			// session's own status.
			if (connectionState != 2) {
				return 17;
			}
			return session.status;
		} else {
			return lastState;
		}
	}

	/**
	 * Indicates whether the current session is active. This checks the session
	 * instance to see if the user is online and if a connection to the back end has been successfully established.
	 * 
	 * @return true if there is an active corresponding session, else false
	 */
	public final boolean isSessionActive() {
		// Active means a session exists, it is open and the connection state is 2.
		if ((session != null) && session.isOpen() && (connectionState == 2))
			return true;
		return false;
	}

	private void applyState(int state) {
		// This local context is the connection context, not the roster field of the same name.
		ConnectionContext context = this.context.getEventSource();
		context.setState(state);
		// Only a change of state has further effect. Every new state except 2 and 6 forces status
		// 17.
		if (state != connectionState) {
			connectionState = state;
			switch (state) {
			case 2:
			case 6:
				break;
			default:
				applyStatus(17);
				break;
			}
		}
	}

	/**
	 * Assigns the session information for the current user.
	 * 
	 * @param session
	 *            the session information for the current user
	 */
	public final void setSession(DisplayItem session) {
		this.session = session;

		ConnectionContext context = this.context.getEventSource();
		// Requires setContext first and a non-null session. The new session receives the last
		// remembered status.
		session.setCallback(new StatusCallback(context));
		session.setStatus(lastState);
		session.setStateListener(stateHolder);
	}

	/**
	 * Assigns the specified identity information to the current session.
	 * 
	 * @param identity
	 *            the identity information to assign to the current session
	 */
	public final void setIdentity(IdentityInfo identity) {
		target.setIdentity(identity);
		// Requires a session. connect clears it, so setSession must come before the identity is
		// set.
		session.setCredentials(identity.userName, identity.password, identity.appType);
	}

	/**
	 * Declares that client position updates should be sent at regular intervals, starting the scheduler's timer.
	 */
	public final void startPositioning() {
		ConnectionContext context = this.context.getEventSource();
		context.position = new PositionInfo("position");
		context.position.reset();
		context.updatePosition(null, -1);

		// start sending positions
		if (scheduler != null) {
			scheduler.cancelTimer();
			// The timer is created on first use and kept when positioning starts again.
			if (scheduler.timer == null) {
				scheduler.timer = new Timer();
			}
			RefreshTask2 task = new RefreshTask2(scheduler);
			// The first run comes after 1 second, then every 60 seconds. The thread below also
			// runs the same task once straight away.
			scheduler.timer.schedule(task, 1000L, 60000L);
			new Thread(task).start();
		}
	}

	/**
	 * Sets the manual login position of a user.
	 * 
	 * @param loginReq
	 *            the login request
	 * @param appType
	 *            the application type
	 */
	public final void loginManually(Country loginReq, String appType) {
		ConnectionContext context = this.context.getEventSource();
		context.position = new PositionInfo("manual", loginReq != null ? loginReq.getCode() : null, appType);
		context.position.reset();
		context.updatePosition(null, -1);

		// info is the position created just above, passed back through setPosition.
		PositionInfo info = this.context.getEventSource().position;
		this.context.getEventSource().setPosition(info);

		// The position is updated before this check. Both arguments must be non-null to reset the
		// scheduler and log on.
		if ((loginReq != null) && (appType != null)) {
			if (scheduler != null) {
				scheduler.cancelTimer();
			}

			if (target != null) {
				target.sendMyLocation(loginReq, appType);
			}
		}

	}

	/**
	 * Halts the sending of user positions by resetting the scheduler and stopping its position source.
	 */
	public final void stopPositioning() {
		context.getEventSource().setPosition(null);
		// stop sending positions
		if (scheduler != null) {
			scheduler.cancelTimer();
			// Whenever a scheduler is set, its position source must be set as well.
			scheduler.host.sendDisableLocationService();
		}
	}

	/**
	 * Propagates updated send options to the connection context and to the chat client.
	 * 
	 * @param updateOnSubscribe
	 *            true for this connection to be updated on subscription
	 * @param updateOnLocationChange
	 *            true if updates should be sent on location change events only
	 * @param useDelay
	 *            true if sent updates should be delayed
	 * @param parentIds
	 *            the IDs passed on to the chat client
	 */
	public final void setSendOptions(boolean updateOnSubscribe, boolean updateOnLocationChange, boolean useDelay, long[] parentIds) {
		sendOptions = new FeatureFlags(true, updateOnSubscribe, updateOnLocationChange, useDelay, parentIds);
		ConnectionContext context = this.context.getEventSource();
		context.setSendOptions(sendOptions);
		target.sendLocationServiceAccess(updateOnSubscribe, updateOnLocationChange, useDelay, parentIds);
	}

	/**
	 * Provides the PositionInfo for this manager, which represents the current user's information.
	 * 
	 * @return the position information for this user
	 */
	public final PositionInfo getIdentity() {
		if (session == null)
			return null;

		// Assumes the session object is a DisplayItem; the cast fails otherwise. Returns that
		// item's owner.
		return session.owner;
	}

	/**
	 * Applies the specified status to the connection context and to the session; -1 is only passed to the context.
	 * 
	 * @param status
	 *            the status to set
	 */
	private void applyStatus(int status) {
		context.getEventSource().setStatus(status);
		// -1 reaches only the context; lastState and the session keep their previous status.
		if (status == -1) {
			return;
		}
		if (session != null) {
			lastState = status;
			session.setStatus(status);
		} else {
			lastState = status;
		}
		// The status listeners (not told of -1) hear every status applied, even one equal to the
		// last.
		Enumeration listeners = presenceListeners.keys();
		while (listeners.hasMoreElements()) {
			((EventCallback) listeners.nextElement()).onEvent(StatusCode.fromCode(status));
		}
	}

	/**
	 * Sets the name that MIDP detected for the current device and records this name so that it may be used in later login processes.
	 * 
	 * @param name
	 *            the name of this device as detected by MIDP
	 */
	public final void setDeviceName(String name) {
		deviceName = name;
	}

	/**
	 * Establishes a connection of the specified type. This is the recommended method to call when connection is requested.
	 * 
	 * @param mode
	 *            the type of connection to establish
	 * @param registerDevice
	 *            set true to use the current device name annotation
	 */
	public final void connect(String user, String password, int mode, boolean registerDevice) {
		// Each connect starts from a cleared session, so getStatus falls back to lastState until a
		// new session is set.
		clearSession();
		String roster = null;
		// The device name is sent only when registerDevice is true; otherwise null is passed.
		if (registerDevice) {
			roster = deviceName;
		}
		context.getEventSource().setUser(user);
		target.logon(user, password, StatusCode.fromCode(mode), roster);
	}

	/**
	 * Resets the position scheduler, if any.
	 */
	final void update() {
		if (scheduler != null) {
			scheduler.cancelTimer();
		}
	}

	/**
	 * Disconnects the session and updates the internal connection state and online status, recording the specified reason.
	 */
	public final void disconnect(int reason) {
		// The context is updated first. The client then receives a goodbye if the session is
		// active, otherwise a plain disconnect.
		this.context.getEventSource().disconnectReason = reason;
		context.getEventSource().setState(6);
		context.getEventSource().setStatus(0);
		if (target != null) {
			if (isSessionActive()) {
				target.stopSession();
			} else {
				target.disconnect();
			}
		}
		// Every registered task receives update; for this class, that resets the scheduler.
		int numReg = Registrable.getRegistry().size();
		for (int i = 0; i < numReg; i++) {
			((Registrable) Registrable.getRegistry().elementAt(i)).update();
		}

		// Status 0 is applied before state 6. applyState leaves the status alone for state 6, so
		// it stays 0.
		applyStatus(0);
		applyState(6);
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("MyContactDetails = ").append(session);
		return buffer.toString();
	}

	/**
	 * Clears the session information fields for this instance.
	 */
	private void clearSession() {
		session = null;
		sendOptions = null;
		// Both tracked locations are cleared with the session, so getPosition returns null
		// afterwards.
		stateHolder.currentLocation = null;
		stateHolder.lastLocation = null;
	}

	/** The signed-in user's own location, as the own contact carries it; null with no session. */
	public final GeoPoint getOwnLocation() {
		// The position the server gives the user reaches the user's own contact entry.
		return session == null ? null : session.contact != null ? session.contact.location : session.location;
	}

	public final PositionInfo getPosition() {
		return stateHolder.lastLocation;
	}

	// accessors used by the session listeners

	public static int getLastState(SessionManager manager) {
		return manager.lastState;
	}

	public static void applyStatus(SessionManager manager, int status) {
		manager.applyStatus(status);
	}

	public static void applyState(SessionManager manager, int state) {
		manager.applyState(state);
	}

	public static Hashtable getStatusMessageObservers() {
		return statusMessageObservers;
	}

	public static void clearSession(SessionManager manager) {
		manager.clearSession();
	}

	public static void setSendOptions(SessionManager manager, FeatureFlags options) {
		// Unlike the instance setSendOptions, this updates only the context and does not notify
		// the chat client.
		manager.sendOptions = options;
		manager.context.getEventSource().setSendOptions(options);
	}

	public static Hashtable getSessionObservers() {
		return sessionObservers;
	}

}
