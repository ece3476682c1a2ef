/*
 * Task named by the given string whose run calls start on its ConnectionManager unless
 * getConnectionState returns 0.
 */
package unnamed;

public final class ReconnectTask
extends IdentifiedTask {
    private final ConnectionManager job;

    public ReconnectTask(ConnectionManager connectionManager, String string) {
        super(string);
        this.job = connectionManager;
    }

    public final void run() {
        new StringBuffer().append("Execute ").append(this).toString();
        if (this.job.getConnectionState() != 0) {
            this.job.start();
        }
    }
}
