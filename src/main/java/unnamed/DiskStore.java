package unnamed;

/**
 * Reports some events back to the server, on Alcatel builds: each message that arrives reports
 * code -2, as the other start's error listener does. The contact events report nothing.
 */
public final class DiskStore implements InputListener, ItemHandler {
    private final ServerConnector serverInfo = ServerConnector.getInstance();

    public final boolean onItem(int event, ChatMessage eventData) {
        serverInfo.reportErrorCode(-2);
        return false;
    }

    public final void onStatus(int status) {
    }

    public final void onClose() {
    }

    public final void onEvents(Contact[] contacts, KeyedEntries group) {
    }

    public final void onEvent(Contact contact, KeyedEntries group) {
    }

    public final void onMembersChanged(Contact[] contacts, KeyedEntries group) {
    }

    public final void onReset() {
    }

    public final void onChange(Contact contact) {
    }
}
