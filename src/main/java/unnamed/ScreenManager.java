/*
 * Keeps one shared record of the user's session entry, connection state and presence status,
 * forwards requests to the inherited listener, and fans events out to four listener tables.
 * setListener must run before setStatus, sendMessage, connect, setStreamParams, sendNotification
 * or shutdown, since each calls super.listener. Every status change goes through applyStatus,
 * which updates currentStatus, copies it into the session role and notifies presence listeners.
 * Static methods that take an instance give other classes access to private state; setStateOf
 * drives the connection state.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

/**
 * 当前登录用户信息
 *
 */
public final class ScreenManager extends Updatable
{
  private static final ScreenManager instance = new ScreenManager();

  private ViewEventHandler eventSink = new ViewEventHandler(this);

  private TimedService scheduler;

  /**
   * Starts at -1. Only the value 2 counts as connected in isInCall and getEffectiveStatus, and
   * setStateOf is the only shown writer.
   */
  private int state = -1;

  private EntryRef session;

  private ErrorCode currentStatus = DeviceType.OFFLINE;

  /**
   * Each listener table maps a listener to itself, so adding the same listener twice keeps one
   * entry. Notification follows Hashtable key order, which is unspecified.
   */
  private Hashtable sessionListeners = new Hashtable();

  private Hashtable messageListeners = new Hashtable();

  private Hashtable presenceListeners = new Hashtable();

  private Hashtable retryQueue = new Hashtable();

  private Hashtable alertListeners = new Hashtable();

  private String statusMessage;

  private StyleFlags streamParams;

  public static ScreenManager getInstance()
  {
    return instance;
  }

  private ScreenManager()
  {
    super();
  }

  public final void addSessionListener(ScreenCallbacks activityListener)
  {
    sessionListeners.put(activityListener, activityListener);
  }

  public final void addMessageListener(StatusListener listener)
  {
    messageListeners.put(listener, listener);
  }

  public final void addPresenceListener(EventCallback listener)
  {
    presenceListeners.put(listener, listener);
  }

  public final void addAlertListener(ConnectionListener listener)
  {
    alertListeners.put(listener, listener);
  }

  public final void setScheduler(TimedService m)
  {
    scheduler = m;
  }

  public final TimedService getScheduler()
  {
    return scheduler;
  }

  public final void removePresenceListener(EventCallback listener)
  {
    presenceListeners.remove(listener);
  }

  /**
   * Registers eventSink on the protocol as its event handler, as a state listener and as a packet
   * listener. Because the tables are keyed by eventSink, calling this again keeps one entry in
   * each.
   */
  public final void setListener(SessionProtocolV1 m)
  {
    super.setListener(m);
    m.setEventHandler(eventSink);
    if (eventSink != null)
    {
      m.stateListeners.put(eventSink, eventSink);
    }
    m.packetListeners.put(eventSink, eventSink);
  }

  /**
   * Always forwards to the listener, but changes the local status, the session role and the
   * presence listeners only while isInCall holds; otherwise currentStatus keeps its old value.
   */
  public final void setStatus(ErrorCode myStatus)
  {
    super.listener.setStatus(myStatus);
    if (isInCall())
    {
      applyStatus(myStatus);
    }
  }

  public final int getState()
  {
    return state;
  }

  public final EntryRef getSession()
  {
    return session;
  }

  public final long getSessionDuration()
  {
    return session == null ? -1 : session.id;
  }

  /**
   * Example: with a session and state 1 the result is CONNECTING, and once state is 2 it is the
   * session's role. With no session it is currentStatus whatever the state.
   */
  public final ErrorCode getEffectiveStatus()
  {
    if (session == null)
    {
      return currentStatus;
    }

    return state == 2 ? session.role : DeviceType.CONNECTING;
  }

  /**MyContactDetail不为null、isPrivileged()为true且状态为2时返回true*/
  public final boolean isInCall()
  {
    if ((session == null) ||
        (session.isPrivileged() == false) || (state != 2))
    {
      return false;
    }

    return true;
  }

  /**
   * e must not be null, since its role is set at once. The new session takes over the current
   * status and routes its events to eventSink.
   */
  public final void setSession(EntryRef e)
  {
    session = e;
    session.setRole(currentStatus);
    session.bindHandler(eventSink);
    Enumeration keys = retryQueue.keys();

    // the keys are only walked through, not used
    while (keys.hasMoreElements())
    {
      keys.nextElement();
    }
  }

  /**发送自己的状态
   * @param status status内容
   */
  public final void sendMessage(String status, String forwardId)
  {
    // Needs both a listener and a session. The listener is told first, then the session entry is
    // updated with the same status and forwardId.
    super.listener.setPresence(forwardId, null, status);
    session.update(status, forwardId, null);
  }

  public final void startScheduler()
  {
    if (scheduler != null)
    {
      Enumeration listeners = sessionListeners.keys();
      while (listeners.hasMoreElements())
      {
        ((ScreenCallbacks) listeners.nextElement()).onResume();
      }
      scheduler.cancelTimer();
      // Example: with pollInterval 30 the task fires at 2 s, 32 s, 62 s and so on.
      PollTask task = new PollTask(scheduler);
      if (scheduler.timer == null)
      {
        scheduler.timer = new Timer();
      }
      // first run after 2 s, then every pollInterval seconds
      scheduler.timer.scheduleAtFixedRate(task, 2000L,
                                          scheduler.pollInterval * 1000);
    }
  }

  public final void sendNotification(Country info, String request)
  {
    // A missing info or request makes the call a no-op: no listener hears onError and polling
    // keeps running.
    if ((info == null) || (request == null))
    {
      return;
    }
    Enumeration listeners = sessionListeners.keys();
    while (listeners.hasMoreElements())
    {
      ((ScreenCallbacks) listeners.nextElement()).onError(info,
          request);
    }
    if (scheduler != null)
    {
      scheduler.cancelTimer();
    }
    super.listener.bindSource(info, request);
  }

  public final void stopScheduler()
  {
    if (scheduler != null)
    {
      Enumeration listeners = sessionListeners.keys();
      while (listeners.hasMoreElements())
      {
        ((ScreenCallbacks) listeners.nextElement()).onDestroy();
      }
      scheduler.cancelTimer();
      scheduler.target.onEvent();
    }
  }

  public final void setStreamParams(boolean xStatus, boolean xTunes,
                                    boolean yahooLocation, long[] yahooLocations)
  {
    // The stored flags always get true as their first argument, and the same yahooLocations array
    // reference goes to both the flags and the listener.
    streamParams = new StyleFlags(true, xStatus, xTunes,
                                      yahooLocation, yahooLocations);
    super.listener.setFlags(xStatus, xTunes, yahooLocation,
                             yahooLocations);
  }

  public final void startStreaming()
  {
    setStreamParams(true, true, false, null);
  }

  public final GeoPoint getSessionInfo()
  {
    return session != null ? session.getInfo() : null;
  }

  public final StyleFlags getStreamParams()
  {
    return streamParams;
  }

  private void applyStatus(ErrorCode m)
  {
    if (m == null)
    {
      return;
    }
    if (session != null)
    {
      currentStatus = m;
      session.setRole(m);
    }
    else
    {
      currentStatus = m;
    }

    // Presence listeners hear the status on every non-null call, even when it equals the old one.
    Enumeration listeners = presenceListeners.keys();
    while (listeners.hasMoreElements())
    {
      ((EventCallback) listeners.nextElement()).onEvent(currentStatus);
    }
  }

  public final void setStatusMessage(String m)
  {
    statusMessage = m;
  }

  public final void connect(String milestone,
                             String command, ErrorCode m,
                             boolean applyStatusMessage)
  {
    // Dropping the session first makes getEffectiveStatus fall back to currentStatus and isInCall
    // return false until a new session is set.
    clearSession();
    super.listener.addMessage(milestone, command, m,
                             (applyStatusMessage) ? statusMessage : null);
  }

  final void update()
  {
    if (scheduler != null)
    {
      scheduler.cancelTimer();
    }
  }

  public final void shutdown()
  {
    if (isInCall())
    {
      super.listener.refresh();
    }
    else
    {
      super.listener.clearAll();
    }
    for (int i = 0; i < Updatable.getRegistry().size(); i++)
    {
      ((Updatable)
       Updatable.getRegistry().elementAt(i)).update();
    }
    // The session is not cleared here, so OFFLINE is also written to its role.
    applyStatus(DeviceType.OFFLINE);
  }

  public final String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("MyContactDetails = ").append(session);
    return result.toString();
  }

  private void clearSession()
  {
    session = null;
    streamParams = null;
    eventSink.view = null;
  }

  public static ErrorCode getCurrentStatus(ScreenManager manager)
  {
    return manager.currentStatus;
  }

  public static void applyStatusTo(ScreenManager manager, ErrorCode m)
  {
    manager.applyStatus(m);
  }

  public static Hashtable getSessionListeners(ScreenManager manager)
  {
    return manager.sessionListeners;
  }

  public static void setStateOf(ScreenManager manager, int state)
  {
    // Only a real change acts. Entering state 2 leaves the status alone, while any other new state
    // applies CONNECTING. Example: going from 2 to 1 notifies presence listeners with CONNECTING;
    // going from 1 to 1 does nothing.
    if (state != manager.state)
    {
      manager.state = state;
      if (state != 2)
      {
        manager.applyStatus(DeviceType.CONNECTING);
      }
    }
  }

  public static Hashtable getMessageListeners(ScreenManager manager)
  {
    return manager.messageListeners;
  }

  public static void setStreamParamsOf(ScreenManager manager,
                                       StyleFlags streamParams)
  {
    // Unlike setStreamParams, nothing goes to the inherited listener. Session listeners receive
    // the flags through applySettings, null included.
    manager.streamParams = streamParams;
    Enumeration listeners = manager.sessionListeners.keys();
    while (listeners.hasMoreElements())
    {
      ((ScreenCallbacks) listeners.nextElement()).
          applySettings(streamParams);
    }
  }

  public static Hashtable getAlertListeners(ScreenManager manager)
  {
    return manager.alertListeners;
  }

  public static void resetSession(ScreenManager manager)
  {
    manager.clearSession();
  }
}
