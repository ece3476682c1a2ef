package unnamed;

/**
 * Tasks begin disabled and with no owner; subclasses supply the lifecycle steps.
 */
public abstract class ScreenTask {

    public boolean enabled;

    /** Set while the MIDlet is paused: pause() sets it and resume() clears it. */
    public boolean suspended;

    public Worker context;

    public PalringoSession owner;

    public ScreenTask() {
        this.enabled = false;
        this.owner = null;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    /**
     * Null events are ignored; others are stamped with this task's owner before being added.
     */
    public final void dispatchEvent(final AnimatedBase event) {

        if (event != null) {
            event.host = this.owner;
            SessionManager.getInstance().setScheduler(event);
        }

    }

} // End class
