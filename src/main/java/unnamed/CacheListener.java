/*
 * Routes model and view events into an owning AppContext and fans them out to listeners. A model
 * change copies the model's level into the owner's mode and forwards the model's options to
 * settings listeners. The view methods set mode, channel, status or options on the owner through
 * static AppContext setters, then notify callbacks or chat listeners. Every fan-out walks the keys
 * of a Hashtable from a static AppContext getter, so each listener is a key.
 */
package unnamed;

import java.util.Enumeration;

public class CacheListener implements ModelListener, ViewListener {
    public final AppContext owner;

    /**
     * The byte argument is never read; only the owner is kept.
     */
    public CacheListener(AppContext owner, byte unused) {
        this.owner = owner;
    }

    public CacheListener(AppContext owner) {
        this(owner, (byte) 0);
    }

    @Override // unnamed.ModelListener
    public void onModelChanged(Contactable base) {
        // The level is copied only when it differs and the owner is active, so an inactive owner
        // keeps its current mode.
        if (base.getLevel() != AppContext.getMode(this.owner) && this.owner.isActive()) {
            AppContext.setMode(this.owner, base.getLevel());
        }
        // With null options the settings listeners are not called at all.
        if (base.options != null) {
            Enumeration listeners = AppContext.getSettingsListeners().keys();
            while (listeners.hasMoreElements()) {
                SettingsListener obj = (SettingsListener) listeners.nextElement();
                obj.onSettingsChanged(base.options);
            }
        }
    }

    @Override // unnamed.ViewListener
    public void refresh() {
        Enumeration listeners = AppContext.getCallbacks().keys();
        while (listeners.hasMoreElements()) {
            Callback obj = (Callback) listeners.nextElement();
            obj.onHide2();
        }
    }

    @Override // unnamed.ViewListener
    public void showMessage(String message) {
        // Mode 2 (the same value showDialog sets) and the idle channel are set before callbacks
        // receive the message; pending work is cleared and the owner notified only after every
        // callback has run.
        AppContext.setMode(this.owner, 2);
        AppContext.setChannel(this.owner, AudioChannel.IDLE);
        Enumeration listeners = AppContext.getCallbacks().keys();
        while (listeners.hasMoreElements()) {
            Callback obj = (Callback) listeners.nextElement();
            obj.onMessage(message);
        }
        AppContext.clearPending(this.owner);
        this.owner.notifyChanged();
    }

    @Override // unnamed.ViewListener
    public void showDialog(StatusCode code) {
        AppContext.setMode(this.owner, 2);
        AppContext.setStatus(this.owner, code);
        Enumeration listeners = AppContext.getCallbacks().keys();
        while (listeners.hasMoreElements()) {
            Callback obj = (Callback) listeners.nextElement();
            obj.onShow2();
        }
    }

    @Override // unnamed.ViewListener
    public void updateLabels(String title, String message, String icon, boolean isFinal) {
        // Each chat listener's owner gets the new title, message and icon and is flagged with
        // hasUpdate, whether or not its title bar already exists.
        Enumeration listeners = AppContext.getChatListeners().keys();
        while (listeners.hasMoreElements()) {
            ChatListener cl = (ChatListener) listeners.nextElement();
            cl.owner.hasUpdate = true;
            cl.owner.updateMessage = message;
            cl.owner.updateIcon = icon;
            cl.owner.updateTitle = title;
            HomeScreen screen = cl.owner.getHomeScreen();
            LayoutPanel panel = screen.panel;
            // The title bar is created and laid out only once
            if (panel.titleBar == null) {
                // The bar keeps the title from the first call; later calls only change the owner's
                // updateTitle field.
                panel.titleBar = new TitleBar(panel.context, title);
                // Content goes to index 0 and the bar to index 1; relayout runs only after the
                // content is attached to the bar and its parent set.
                panel.addChild(panel.content, 0, -1);
                panel.addChild(panel.titleBar, 1, -1);
                panel.content.attach(panel.titleBar);
                ((PanelContent) panel.content).parent = panel;
                panel.relayout();
            }
        }
    }

    @Override // unnamed.ViewListener
    public void reloadAll() {
        // Unlike showMessage, this leaves the mode unchanged; pending work is cleared before
        // callbacks hide, and the channel goes idle last.
        AppContext.clearPending(this.owner);
        Enumeration listeners = AppContext.getCallbacks().keys();
        while (listeners.hasMoreElements()) {
            Callback obj = (Callback) listeners.nextElement();
            obj.onHide2();
        }
        AppContext.setChannel(this.owner, AudioChannel.IDLE);
    }

    @Override // unnamed.ViewListener
    public void reset() {
        AppContext.clearPending(this.owner);
        AppContext.setMode(this.owner, 1);
        this.owner.notifyChanged();
    }

    @Override // unnamed.ViewListener
    public void applyState(Options state) {
        AppContext.setOptions(this.owner, state);
    }

    @Override // unnamed.ViewListener
    public void setMode(int mode) {
        AppContext.setMode(this.owner, mode);
    }
}
