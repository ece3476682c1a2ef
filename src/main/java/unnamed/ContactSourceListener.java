package unnamed;

// ContactSourceListener
public final class ContactSourceListener implements ConnectionCallbacks {
    public final MessageStore source;
    
    private ContactSourceListener(final MessageStore source, final byte b) {
        this.source = source;
    }
    
    public final void onStopped(final StatusCode errorCode) {
    }
    
    public final void onPlayItem(final String s, final String s2, final String s3, final boolean b) {
    }
    
    public final void onPaused() {
    }
    
    public final void onClosed() {
    }
    
    public final void onIdle() {
        final Contact2[] items = this.source.getItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].setPresence(Statuses.OFFLINE);
        }
    }
    
    public final void onStarted(final String s) {
    }

    public ContactSourceListener(final MessageStore source) {
        this(source, (byte)0);
    }
}
