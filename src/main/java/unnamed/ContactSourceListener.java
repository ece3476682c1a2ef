package unnamed;

// ContactSourceListener
/**
 * The bridge store as the protocol client's session listener: the client finds the bridges
 * through its source; a reset of the connection (open) marks every bridge offline.
 */
public final class ContactSourceListener implements RequestSink {
    public final MessageStore source;
    
    private ContactSourceListener(final MessageStore source, final byte b) {
        this.source = source;
    }
    
    public final void send(final StatusCode errorCode) {
    }
    
    public final void sendRequest(final String s, final String s2, final String s3, final boolean b) {
    }
    
    public final void flush() {
    }
    
    public final void close() {
    }
    
    public final void open() {
        final Contact2[] items = this.source.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].setPresence(Statuses.OFFLINE);
        }
    }
    
    public final void send(final String s) {
    }

    public ContactSourceListener(final MessageStore source) {
        this(source, (byte)0);
    }
}
