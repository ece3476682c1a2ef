/*
 * Background auto-repeat for held direction keys on a GameCanvas-based Focus. It blocks until
 * notified; after the flag is set it waits 400 ms, then posts a ChannelRunnable through
 * callSerially every 40 ms while a key stays down.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;

final class KeyPollThread
extends Thread {
    boolean flag;
    final Focus owner;

    /**
     * Starts itself, so polling begins as soon as the object is built.
     */
    public KeyPollThread(Focus focus) {
        this.owner = focus;
        this.start();
    }

    private boolean isKeyDown() {
        int n = ((GameCanvas)this.owner).getKeyStates();
        // Bits 2, 4, 32 and 64 are the GameCanvas UP, LEFT, RIGHT and DOWN pressed flags; only
        // some Focus modes count.
        return Focus.instance != null && (Focus.instance.y == 1 || Focus.instance.y == 6 || Focus.instance.y == 2 || Focus.instance.y == 5) && ((n & 64) != 0 || (n & 2) != 0 || (n & 4) != 0 || (n & 32) != 0);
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
                if (!this.isKeyDown() || !((Displayable)this.owner).isShown()) {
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
                Focus.display().callSerially(new ChannelRunnable(this));
            }
        }
        catch (Throwable throwable) {
        }
    }
}
