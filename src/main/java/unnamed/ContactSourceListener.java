package unnamed;

// ContactSourceListener
public final class ContactSourceListener implements RequestSink {
    public final MessageStore source;
    
    private ContactSourceListener(final MessageStore source, final byte b) {
        this.source = source;
    }
    
    public final void send(final ErrorCode errorCode) {
    }
    
    public final void sendRequest(final String s, final String s2, final String s3, final boolean b) {
    }
    
    public final void flush() {
    }
    
    public final void close() {
    }
    
    public final void open() {
        final ContactEntry[] items = this.source.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].setState(DeviceType.OFFLINE);
        }
    }
    
    public final void send(final String s) {
    }

    public ContactSourceListener(final MessageStore source) {
        this(source, (byte)0);
    }
}
