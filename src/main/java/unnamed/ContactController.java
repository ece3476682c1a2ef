package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The user's own session: signs in and out through the client, keeps the own user, presence and
 * network state, and tells its listeners about them. The location provider handed in gives the
 * position sent when a scan is asked for.
 */
public class ContactController extends TrackerBase {
	private ChatClient client;
	private ContactManager shared;
	private final EventRelay relay = new EventRelay(this);
	private final SessionCallback callback = new SessionCallback(this);
	/** ConnectionListener3 keys. */
	private final Hashtable stateListeners = new Hashtable();
	/** ResultObserver keys. */
	private final Hashtable resultListeners = new Hashtable();
	private final Hashtable statusListeners = new Hashtable();
	private final Hashtable sessionListeners = new Hashtable();
	private NamedIdentifier state = Presence.OFFLINE;
	private NamedIdentifier requestState = Presence.ONLINE;
	private User contact;
	private User invitation;
	private AccessList serviceOptions;
	private PendingItem apiClient;
	private CellIdProbe provider;
	private Thread scan;
	private final java.util.Vector locationWatchers = new java.util.Vector();
	private int loginState = -1;
	private int loginFlags = 1;
	private String userName;
	private String password;
	private String sessionToken;

	/** Joins the client's events; sign-in and the other requests go through it. */
	public final void connect(ChatClient client) {
		this.client = client;
		this.listener = client;
		client.eventHub.observers.put(relay, relay);
		client.eventHub.statusObservers.put(callback, callback);
		client.eventHub.bridgeObservers.put(callback, callback);
		apiClient = new PendingItem(client);
	}

	public final void setShared(ContactManager shared) {
		this.shared = shared;
	}

	/** The user id of the descriptor, sent at logon. */
	public final void setSessionToken(String token) {
		sessionToken = token;
	}

	/** 1, plus 2 with the spam filter and 4 with the bridge spam filter. */
	public final void setFlags(int flags) {
		loginFlags = flags;
	}

	/** Signs in with the presence to show once online. */
	public final void signIn(String user, String password, NamedIdentifier status) {
		this.userName = user;
		this.password = password;
		this.requestState = status == null ? Presence.ONLINE : status;
		client.insertEntry(user, password, requestState, sessionToken, (loginFlags & 1) != 0, (loginFlags & 2) != 0, (loginFlags & 4) != 0, null);
	}

	/** Signs out: the client says BYE and disconnects. */
	public final void disconnect() {
		if (client != null) {
			client.commit();
		}
	}

	/** On exit: signs out and stops the location scan. */
	public final void shutdown() {
		disconnect();
		stopLocation(this);
	}

	/** The presence shown for the own user. */
	public final void setOnlineStatus(NamedIdentifier status) {
		requestState = status;
		client.register(status);
		if (isLoggedIn()) {
			setStateRaw(this, status);
		}
	}

	/** The own nickname and status message, kept and told to the contacts. */
	public final void saveProfile(String nickname, String statusMessage) {
		client.registerNamed(nickname, null, statusMessage);
		User self = getCurrentUser();
		if (self != null) {
			self.setNickname(nickname);
			self.statusMessage = statusMessage;
		}
	}

	public final NamedIdentifier getOnlineStatus() {
		return state;
	}

	/** The session's state: ONLINE while signed in, whatever presence the user shows. */
	public final NamedIdentifier getCurrentState() {
		return isLoggedIn() ? Presence.ONLINE : Presence.OFFLINE;
	}

	public final boolean isLoggedIn() {
		return !Presence.OFFLINE.equals(state) && client != null && client.account.id != -1L;
	}

	/** The network state last reported: -1 before any sign-in. */
	public final int getLoginState() {
		return loginState;
	}

	public final long getUserId() {
		return client == null ? -1L : client.account.id;
	}

	public final User getCurrentUser() {
		if (client == null || client.account.id == -1L) {
			return null;
		}
		if (contact == null && shared != null) {
			contact = shared.getContactById(client.account.id);
			if (contact != null) {
				shared.removeContactListener(contact, relay);
			}
		}
		return contact != null ? contact : client.account;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getEmail() {
		return userName;
	}

	/** The MD5 of the password, in hex. */
	public final String getPasswordHash() {
		if (password == null) {
			return null;
		}
		byte[] digest = new HashDigest(password.getBytes()).getHash();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			hex.append(Integer.toHexString((digest[i] >> 4) & 0xf)).append(Integer.toHexString(digest[i] & 0xf));
		}
		return hex.toString();
	}

	public final GeoPoint getLocation() {
		User self = getCurrentUser();
		return self == null ? null : self.location;
	}

	/** The location mode of the current account: 1 automatic, 2 manual, 3 disabled. */
	public final int getMode() {
		UserProfile2 profile = UserProfile2.getCurrent();
		return profile == null ? 3 : profile.getLocationState();
	}

	/** The credits the server last reported. */
	public final int getCredits() {
		return apiClient == null ? 0 : apiClient.index;
	}

	public final void register(IndexListener listener) {
		if (apiClient != null && !apiClient.waiters.contains(listener)) {
			apiClient.waiters.addElement(listener);
		}
	}

	/** The location provider; its position is sent when a scan is asked for. */
	public final void submit(CellIdProbe provider) {
		this.provider = provider;
	}

	public final CellIdProbe getLocationProvider() {
		return provider;
	}

	/** Reads the provider's cell and position once, on a thread of its own, and sends them. */
	public final synchronized void startScan() {
		if (provider == null || scan != null || client == null) {
			return;
		}
		scan = new LocationScan(this, provider, client);
		notifyLocation(new ReloadAction());
		scan.start();
	}

	/** Tells the session listeners (the location item) a step: scan started, nothing found, ended; a position; the access options. */
	final void notifyLocation(Filter step) {
		for (Enumeration e = sessionListeners.keys(); e.hasMoreElements();) {
			step.matches(e.nextElement());
		}
	}

	final synchronized void scanDone() {
		scan = null;
		notifyLocation(new ReleaseAction());
		for (int i = 0; i < locationWatchers.size(); i++) {
			((ItemListener2) locationWatchers.elementAt(i)).onLocationChanged();
		}
	}

	/** Rows told when the own position changes (after a scan). */
	public final synchronized void addLocationWatcher(ItemListener2 watcher) {
		if (!locationWatchers.contains(watcher)) {
			locationWatchers.addElement(watcher);
		}
	}

	public final synchronized void removeLocationWatcher(ItemListener2 watcher) {
		locationWatchers.removeElement(watcher);
	}

	public final void addConnectionListener(ConnectionListener3 listener) {
		stateListeners.put(listener, listener);
	}

	public final void addStatusListener(StatusListener listener) {
		statusListeners.put(listener, listener);
	}

	public final void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	public final void addSessionListener(SessionListener listener) {
		sessionListeners.put(listener, listener);
	}

	public final void addActionRelay(ResultObserver listener) {
		resultListeners.put(listener, listener);
	}

	public final void addRosterListener(RosterListener listener) {
		shared.addListener(listener);
	}

	/** A user met through a bridge invitation. */
	public final void setContact(User user) {
		invitation = user;
	}

	final void dispatch() {
		contact = null;
		invitation = null;
	}

	static NamedIdentifier getRequestState(ContactController controller) {
		return controller.requestState;
	}

	static void notifyAvatar(ContactController controller, GeoPoint location) {
		controller.notifyLocation(new TargetAction(location));
	}

	static void clearContactStatic(ContactController controller) {
		controller.contact = null;
	}

	static void clearContactRef(ContactController controller) {
		controller.invitation = null;
	}

	static void setStateRaw(ContactController controller, NamedIdentifier state) {
		controller.state = state;
		for (Enumeration e = controller.statusListeners.keys(); e.hasMoreElements();) {
			((StatusListener) e.nextElement()).onStatusChanged(state);
		}
	}

	static Hashtable getStateListeners(ContactController controller) {
		return controller.stateListeners;
	}

	static Hashtable getResultListeners(ContactController controller) {
		return controller.resultListeners;
	}

	/**
	 * Signed in: the network state is online, and the own user's updates reach the relay. The own
	 * user is looked up afresh: the one held may be the last session's (a sign-out's listeners may
	 * ask for it after onStop dropped it, while the client still holds the old account).
	 */
	static void stopIdle(ContactController controller) {
		applyNetworkState(controller, 7, 100);
		controller.contact = null;
		controller.getCurrentUser();
	}

	static void stopLocation(ContactController controller) {
		Thread running = controller.scan;
		if (running != null) {
			running.interrupt();
		}
		controller.scanDone();
	}

	/** Network state (mode) and progress of a sign-in, told to the status listeners. */
	static void applyNetworkState(ContactController controller, int mode, int progress) {
		controller.loginState = mode;
		for (Enumeration e = controller.statusListeners.keys(); e.hasMoreElements();) {
			((StatusListener) e.nextElement()).onResize(mode, progress);
		}
	}

	/** Asks the product service for one product; null when it does not answer. */
	public final Product fetchProduct(int productId) {
		ProductRequest request = new ProductRequest(new Object());
		if (client == null) {
			return null;
		}
		client.sendUrlQueryWithParams("api", "format=json&action=product&product_id=" + productId, request);
		return request.product;
	}

	/** Buys a product for a user or group; null when the service does not answer. */
	public final Purchase fetchPurchase(int productId, long targetId) {
		JsonResponseHandler request = new JsonResponseHandler(new Object());
		if (client == null) {
			return null;
		}
		client.sendUrlQueryWithParams("api", "format=json&action=purchase&product_id=" + productId + "&target_id=" + targetId, request);
		return request.result;
	}

	/** Who may see the position; all three until the server says otherwise. */
	public final AccessList getServiceOptions() {
		return serviceOptions != null ? serviceOptions : new AccessList(14);
	}

	/** Sends who may see the position: contacts, group members, everyone. */
	public final void setServiceOptions(boolean contacts, boolean groups, boolean everyone) {
		serviceOptions = new AccessList((contacts ? 2 : 0) | (groups ? 4 : 0) | (everyone ? 8 : 0));
		if (client != null) {
			client.configure(contacts, groups, everyone);
		}
	}

	static void setServiceOptionsRaw(ContactController controller, AccessList options) {
		controller.serviceOptions = options;
	}

	static void notifyServiceOptions(ContactController controller, AccessList options) {
		controller.notifyLocation(new ItemAction(options));
	}

	static PendingItem getApiClient(ContactController controller) {
		return controller.apiClient;
	}
}
