/*
 * Forwards events to a ScreenManager through its static accessors, then fans them out to the keys
 * of the listener tables it exposes. Message and error paths both move the manager to state 2
 * before notifying, flush and close reset the session, and sendRequest records update details on
 * each registered app and adds an update notice to its home screen once.
 */
package unnamed;

import java.util.Enumeration;

public class ViewEventHandler implements Callback, RequestSink, StateListener
{
    public final ScreenManager host;
    public GeoPoint view;

    public void handle(ObservableItem item)
    {
        // An inactive manager keeps its old details, but the status below is still applied.
        if (item.getDetails() != ScreenManager.currentDetails(host) && host.isActive())
            ScreenManager.setCurrentDetails(host, item.getDetails());
        if (item.getStatus() != null) {
            Enumeration e = ScreenManager.getCallbacks(host).keys();
            while (e.hasMoreElements()) ((ScreenCallbacks)e.nextElement()).applySettings(item.getStatus());
        }
    }

    public void onState(int state)
    {
        ScreenManager.setState(host, state);
    }

    public void open() {}

    public void send(String message)
    {
        ScreenManager.setState(host, 2);
        // Unlike send(ErrorCode), a message resets the device type instead of recording an error,
        // and listeners get onMessage rather than onShow.
        ScreenManager.setDeviceType(host, DeviceType.DEFAULT);
        Enumeration listenerEnum = ScreenManager.statusListeners(host).keys();
        while (listenerEnum.hasMoreElements()) ((StatusListener)listenerEnum.nextElement()).onMessage(message);
    }

    public void send(ErrorCode code)
    {
        ScreenManager.setState(host, 2);
        ScreenManager.setError(host, code);
        Enumeration listenerEnum = ScreenManager.statusListeners(host).keys();
        while (listenerEnum.hasMoreElements()) ((StatusListener)listenerEnum.nextElement()).onShow();
    }

    public void forward(StyleFlags data)
    {
        ScreenManager.dispatch(host, data);
    }

    public void sendRequest(final String latestVersion, final String pendingUrl, final String versionName, final boolean loggedIn)
    {
        final Enumeration e = ScreenManager.connectionListeners(host).keys();
        while (e.hasMoreElements())
        {
            final AppHolder holder = (AppHolder)e.nextElement();
            holder.app.loggedIn = true;
            holder.app.pendingUrl = pendingUrl;
            holder.app.versionName = versionName;
            holder.app.latestVersion = latestVersion;
            final HomeScreen menu = holder.app.getChatPanel().menu;
            // The null check makes the insertion one-time per menu; later requests update only the
            // app fields above and do not rebuild the notice.
            if (menu.locationPanel == null)
            {
                menu.locationPanel = new UpdateNotice(menu.controller, latestVersion);

                // The tab and the notice are inserted in that order, then the notice is also added
                // to the tab and the tab pointed back at the menu before validate.
                menu.insertChild(menu.updateTab, 0, -1);
                menu.insertChild(menu.locationPanel, 1, -1);
                menu.updateTab.addChild2(menu.locationPanel);
                menu.updateTab.container = menu;
                menu.validate();
            }
        }
    }

    public void flush()
    {
        ScreenManager.resetSession(host);
        final Enumeration e = ScreenManager.statusListeners(host).keys();

        while (e.hasMoreElements()) ((StatusListener)e.nextElement()).onHide();

        // Listeners see onHide after the session reset but before the device type returns to
        // default.
        ScreenManager.setDeviceType(host, DeviceType.DEFAULT);
    }

    public void close()
    {
        ScreenManager.resetSession(host);

        // Unlike the error and message paths, close moves to state 1 and refreshes the host.
        ScreenManager.setState(host, 1);

        host.refresh();
    }

    public ViewEventHandler(ScreenManager host) {
        // The byte argument is ignored; both constructors only store host.
        this(host, (byte)0);
    }
    public ViewEventHandler(ScreenManager host, byte dummy) {
        this.host = host;
    }
}
