/*
 * Process-wide singleton that holds the user's own connection, status and settings, and passes
 * events on to its listener tables. It attaches its EngineCallbacks handler to a ProtocolSession,
 * then uses the engine inherited from GroupStore to connect, log in, send messages and log out.
 * Its static helpers let other classes read its tables and push state, status and settings back
 * in. setConnection must come before login, because login and setConnection itself dereference the
 * connection. Every status change reaches every ResultListener through updateStatus.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class Session extends GroupStore {

    private final static Session instance = new Session();
    private EngineCallbacks handler = new EngineCallbacks(this);
    /**
     * Each listener table maps a listener to itself, so adding the same object twice keeps one
     * entry, and iteration order is not defined.
     */
    private Hashtable sessionListeners = new Hashtable();
    private Hashtable itemListeners = new Hashtable();
    private Hashtable statusListeners = new Hashtable();
    private Hashtable pendingEntries = new Hashtable();
    private Hashtable dataListeners = new Hashtable();
    /**
     * Starts at -1. Only 2 counts as connected in isConnected and getEffectiveStatus.
     */
    private int state;
    /**
     * Last status applied locally. It starts as OFFLINE and is what getStatus and a
     * connection-less getEffectiveStatus return.
     */
    private ChatMessage defaultStatus;
    private GroupPermissionEvent connection;
    private FeatureFlags settings;

    private CellInfoBase scheduler;
    private String signature;

    public static Session getInstance() {
        return instance;
    }

    private Session() {
        this.state = -1;
        this.defaultStatus = Statuses.OFFLINE;
    }

    public final void addSessionListener(ScreenListener screenListener) {
        this.sessionListeners.put(screenListener, screenListener);
    }

    public final void addItemListener(ItemListener itemListener) {
        this.itemListeners.put(itemListener, itemListener);
    }

    public final void addStatusListener(ResultListener statusListener) {
        this.statusListeners.put(statusListener, statusListener);
    }

    public final void addDataListener(DataListener dataListener) {
        this.dataListeners.put(dataListener, dataListener);
    }

    public final void setScheduler(CellInfoBase scheduler) {
        this.scheduler = scheduler;
    }

    public final CellInfoBase getScheduler() {
        return this.scheduler;
    }

    public final void removeStatusListener(ResultListener statusListener) {
        this.statusListeners.remove(statusListener);
    }

    /**
     * Registers the same handler three ways: as the protocol's callbacks, in its chat listener
     * table under that table's lock, and in its notify listener table.
     */
    public final void attach(ProtocolSession protocol) {
        super.attach(protocol);
        protocol.setCallbacks(this.handler);
        ProtocolSession chatSession = protocol;
        EngineCallbacks engineCallbacks = this.handler;
        synchronized (chatSession.chatListeners) {
            if (engineCallbacks != null) {
                chatSession.chatListeners.put(engineCallbacks, engineCallbacks);
            }
        }
        ProtocolSession notifySession = protocol;
        EngineCallbacks notifyCallbacks = this.handler;
        notifySession.notifyListeners.put(notifyCallbacks, notifyCallbacks);
    }

    public final void setStatus(ChatMessage status) {
        // The engine always gets the new status. The stored status and the listeners change only
        // while connected.
        super.engine.setStatus(status);
        if (this.isConnected()) {
            this.updateStatus(status);
        }
    }

    public final int getState() {
        return this.state;
    }

    public final GroupPermissionEvent getConnection() {
        return this.connection;
    }

    public final long getConnectTime() {
        if (this.connection == null) {
            return -1L;
        }
        return this.connection.connectTime;
    }

    public final ChatMessage getEffectiveStatus() {
        // With no connection the stored status is returned. With a connection, any state but 2
        // shows CONNECTING.
        if (this.connection != null) {
            ChatMessage chatMessage;
            if (this.state != 2) {
                chatMessage = Statuses.CONNECTING;
            } else {
                chatMessage = this.connection.status;
            }
            return chatMessage;
        }
        return this.defaultStatus;
    }

    public final boolean isConnected() {
        if (this.connection == null) {
            return false;
        }
        return this.connection.isActive() && this.state == 2;
    }

    /**
     * The argument must be non-null, because the stored status and the handler are pushed into it
     * at once.
     */
    public final void setConnection(GroupPermissionEvent connection) {
        this.connection = connection;
        this.connection.setStatus(this.defaultStatus);
        this.connection.setHandler(this.handler);
        // pending entries are only walked here; nothing is done with them
        final Enumeration keys = this.pendingEntries.keys();
        while (keys.hasMoreElements()) {
            keys.nextElement();
        }
    }

    public final void login(String user, String password) {
        String secret = password;
        String account = user;
        // The engine and the connection get the same values in a different argument order. The
        // connection must already be set.
        super.engine.setCredentials(secret, null, account);
        this.connection.setCredentials(account, secret, null);
    }

    /**
     * Does nothing without a scheduler. Otherwise it tells the session listeners, resets the timer
     * and schedules a RefreshTask 2 seconds later, repeating every interval seconds; an interval
     * of 30 gives a 30000 ms period. The Timer is created only if none exists yet.
     */
    public final void startScheduler() {
        if (this.scheduler != null) {
            final Enumeration elements = sessionListeners.keys();
            while (elements.hasMoreElements()) {
                ((ScreenListener) elements.nextElement()).onShow2();
            }
            final CellInfoBase scheduler = this.scheduler;
            scheduler.resetTimer();
            final RefreshTask schedulerRefreshTask = new RefreshTask(scheduler);
            if (scheduler.timer == null) {
                scheduler.timer = new Timer();
            }
            scheduler.timer.scheduleAtFixedRate(schedulerRefreshTask, 2000L, scheduler.interval * 1000);
        }
    }

    public final void sendMessage(ContactInfo user, String text) {
        // A null user or text is dropped silently. Otherwise the listeners hear it first, the
        // scheduler timer is reset, and then the engine sends it if an engine is present.
        if (user != null && text != null) {
            final Enumeration elements = sessionListeners.keys();
            while (elements.hasMoreElements()) {
                ((ScreenListener) elements.nextElement()).onCommand(user, text);
            }
            if (this.scheduler != null) {
                this.scheduler.resetTimer();
            }
            if (super.engine != null) {
                super.engine.sendMessage(user, text);
            }
        }
    }

    /**
     * Mirror of startScheduler: the listeners get onHide2, the timer is reset and the refresher is
     * stopped.
     */
    public final void stopScheduler() {
        if (this.scheduler != null) {
            final Enumeration elements = sessionListeners.keys();
            while (elements.hasMoreElements()) {
                ((ScreenListener) elements.nextElement()).onHide2();
            }
            final CellInfoBase scheduler = this.scheduler;
            scheduler.resetTimer();
            scheduler.refresher.stop();
        }
    }

    public final void configure(boolean reportTyping, boolean privateMode, boolean allowOfflineMessages, long[] groupIds) {
        // The stored flags always record the first value as true. The engine receives the four
        // values unchanged.
        this.settings = new FeatureFlags(true, reportTyping, privateMode, allowOfflineMessages, groupIds);
        super.engine.configure(reportTyping, privateMode, allowOfflineMessages, groupIds);
    }

    public final void configureDefaults() {
        // Defaults: typing reports on, private mode on, offline messages off, no group ids.
        this.configure(true, true, false, null);
    }

    public final SessionInfo getSessionInfo() {
        if (this.connection != null) {
            return this.connection.getInfo();
        }
        return null;
    }

    public final FeatureFlags getSettings() {
        return this.settings;
    }

    private void updateStatus(ChatMessage status) {
        // A null status is ignored. Otherwise it becomes the stored status, goes to the connection
        // if there is one, and is sent to every status listener.
        if(status==null)
            return;
        if (this.connection != null) {
            this.defaultStatus = status;
            this.connection.setStatus(status);
        } else {
            this.defaultStatus = status;
        }
        final Enumeration elements = statusListeners.keys();
        while (elements.hasMoreElements()) {
            ((ResultListener) elements.nextElement()).onResult(this.defaultStatus);
        }
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final void connect(String user, String password, ChatMessage status, boolean withSignature) {
        // Clears the connection, the settings and the handler's listener first, so status reads
        // fall back to the stored status until a new connection is set.
        this.reset();
        String sig = null;
        if (withSignature) {
            sig = this.signature;
        }
        super.engine.connect(user, password, status, sig);
    }

    final void updateScheduler() {
        if (this.scheduler != null) {
            this.scheduler.resetTimer();
        }
    }

    public final void disconnect() {
        // A live connection is logged out; any other case, including one still connecting, is
        // aborted. Afterwards every GroupStore gets updateScheduler and the status becomes
        // OFFLINE.
        if (this.isConnected()) {
            super.engine.logout();
        } else {
            super.engine.abort();
        }

        for (int i = 0; i < GroupStore.getInstances().size(); ++i)
            ((GroupStore) GroupStore.getInstances().elementAt(i)).updateScheduler();
        this.updateStatus(Statuses.OFFLINE);
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("MyContactDetails = ").append(this.connection);
        return sb.toString();
    }

    private void reset() {
        this.connection = null;
        this.settings = null;
        this.handler.listener = null;
    }

    public static ChatMessage getStatus(Session session) {
        return session.defaultStatus;
    }

    public static void applyStatus(Session session, ChatMessage status) {
        session.updateStatus(status);
    }

    public static Hashtable getSessionListeners(Session session) {
        return session.sessionListeners;
    }

    public static void applyState(Session session, int newState) {
        // Acts only on a real change. Moving to any state other than 2 pushes CONNECTING as the
        // status, while reaching 2 leaves the status untouched.
        if (newState != session.state) {
            session.state = newState;
            if (newState != 2) {
                session.updateStatus(Statuses.CONNECTING);
            }
        }
    }

    public static Hashtable getItemListeners(Session session) {
        return session.itemListeners;
    }

    /**
     * Stores the settings and passes them to every session listener.
     */
    public static void applySettings(Session session, FeatureFlags settings) {
        session.settings = settings;
        final Enumeration elements = session.sessionListeners.keys();
        while (elements.hasMoreElements()) {
            ((ScreenListener) elements.nextElement()).applySettings(settings);
        }
    }

    public static Hashtable getDataListeners(Session session) {
        return session.dataListeners;
    }

    public static void resetSession(Session session) {
        session.reset();
    }
}
