package unnamed;

/**
 * Thread running the owner's disconnect handling.
 */
final class BackgroundTask extends Thread {

    // -------------------------------------------------------------------------
    // Instance members
    // -------------------------------------------------------------------------

    /** Owning screen */
    private final ChatListScreen owner;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Creates a new <code>BackgroundTask</code> instance.
	 */
	BackgroundTask(final ChatListScreen owner, final String name) {
		// The thread carries the given name.
		super(name);
        this.owner = owner;
	}

    // -------------------------------------------------------------------------
    // Public instance methods
    // -------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // Any Throwable from onDisconnect, including errors, ends the thread without being
        // reported or rethrown.
        try {
            this.owner.onDisconnect();
        }
        catch (final Throwable t) {
        }
    }
}
