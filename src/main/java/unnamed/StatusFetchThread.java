package unnamed;

public final class StatusFetchThread extends Thread {
    private Callback listener;
    private int profileId;

    public StatusFetchThread(int id, Callback handler) {
        this.profileId = id;
        this.listener = handler;
    }

    /**
     * Any Throwable, including one from handle, is swallowed. On failure the handler is called
     * with null.
     */
    public final void run() {
        try {
            Product result = null;
            try {
                result = Context.getInstance().fetchProduct(this.profileId);
            } catch (Throwable fetchError) {
                result = null;
            }
            this.listener.handle(result);
        } catch (Throwable e) {
        }
    }
}
