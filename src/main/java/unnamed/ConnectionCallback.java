/*
 * Acts on a yes/no result for a MessageList. Success reconnects and reopens the session, printing
 * any exception. Failure passes the display locale to the list's locale listener, if one is set,
 * then cancels.
 */
package unnamed;

final class ConnectionCallback implements ContainerListener {
    private final MessageList owner;

    ConnectionCallback(MessageList owner) {
        this.owner = owner;
    }

    public final void onResult(boolean success) {
        if (success) {
            try {
                this.owner.reconnect();
                this.owner.session.open();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        MessageList list = this.owner;
        if (list.localeListener != null) {
            list.localeListener.onLocaleChanged(AppSettings.getDisplayLocale());
        }
        list.onCancel();
    }
}
