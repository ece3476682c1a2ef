package unnamed;

/**
 * Caret blinker shared by the canvas text fields: while a field is attached (host), it toggles
 * visible every half second and repaints the field; blink() makes the next pass show the caret.
 */
final class KeyboardHelper extends Thread
{
    InputHost host;
    boolean visible;
    private boolean pending;
    
    /**
     * The thread starts itself from the constructor.
     */
    public KeyboardHelper() {
        this.visible = true;
        this.start();
    }
    
    final void blink() {
        // Pending makes the next pass force visible on instead of toggling it.
        this.pending = true;
        synchronized (this) {
            this.notify();
        }
    }
    
    private void setVisible(final boolean visible) {
        this.visible = visible;
        if (this.host != null) {
            this.host.repaint();
        }
    }
    
    @Override
    public final void run() {
        while (true) {
            synchronized (this) {
                try {
                    // With a field attached, it wakes every 500 ms to toggle. Without one, 0 means
                    // wait until woken.
                    this.wait((this.host != null) ? 500L : 0L);
                }
                catch (InterruptedException ex) {}
            }
            if (this.host != null) {
                if (this.pending) {
                    this.pending = false;
                    this.setVisible(true);
                }
                else {
                    this.setVisible(!this.visible);
                }
            }
        }
    }
}
