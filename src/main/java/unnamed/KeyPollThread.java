/*
 * Background auto-repeat for held direction keys on a GameCanvas-based PanelCanvas. It blocks until
 * notified; after the flag is set it waits 400 ms, then posts a ChannelRunnable through
 * callSerially every 40 ms while a key stays down.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class KeyPollThread
extends Thread {
    boolean flag;
    final PanelCanvas owner;

    /**
     * Starts itself, so polling begins as soon as the object is built.
     */
    public KeyPollThread(PanelCanvas focus) {
        this.owner = focus;
        this.start();
    }

    private boolean isKeyDown() {
        int n = this.owner.getKeyStates();
        // Only a direction key held after a direction key was handled counts.
        return PanelCanvas.instance != null && (PanelCanvas.instance.y == GameCanvas.UP || PanelCanvas.instance.y == GameCanvas.DOWN || PanelCanvas.instance.y == GameCanvas.LEFT || PanelCanvas.instance.y == GameCanvas.RIGHT) && ((n & GameCanvas.DOWN_PRESSED) != 0 || (n & GameCanvas.UP_PRESSED) != 0 || (n & GameCanvas.LEFT_PRESSED) != 0 || (n & GameCanvas.RIGHT_PRESSED) != 0);
    }

    private void waitMillis(int n) {
        synchronized (this) {
            try {
                this.wait(n);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void run() {
        try {
            while (true) {
                if (!this.isKeyDown() || !this.owner.isShown()) {
                    // wait(0) blocks until another thread notifies this object.
                    this.waitMillis(0);
                }
                if (this.flag) {
                    this.flag = false;
                    this.waitMillis(400);
                    if (!this.isKeyDown() || this.flag) continue;
                }
                this.waitMillis(40);
                if (!this.isKeyDown()) continue;
                PanelCanvas.display().callSerially(new ChannelRunnable(this));
            }
        }
        catch (Throwable throwable) {
        }
    }
}
