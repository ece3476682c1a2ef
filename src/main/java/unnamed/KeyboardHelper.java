package unnamed;

/**
 * Caret blinker shared by the canvas text fields: while a field is bound (host), it flips
 * visible every half second and repaints the field; blink() restarts the visible phase.
 */
final class KeyboardHelper extends Thread {
    InputHost host;
    boolean visible = true;

    KeyboardHelper() {
        start();
    }

    public final synchronized void blink() {
        visible = true;
        notify();
    }

    public final void run() {
        for (;;) {
            InputHost field;
            synchronized (this) {
                try {
                    wait(host == null ? 0L : 500L);
                } catch (InterruptedException e) {
                    return;
                }
                field = host;
                if (field != null) {
                    visible = !visible;
                }
            }
            if (field != null) {
                field.refresh4();
            }
        }
    }
}
