package unnamed;

import java.util.TimerTask;

/**
 * Ends the MIDlet once the session has had time to close.
 */
final class DelayedExit extends TimerTask {
    private final AppController app;

    DelayedExit(AppController app) {
        this.app = app;
    }

    public final void run() {
        app.midlet.midlet.notifyDestroyed();
    }
}
