/*
 * Drives key auto-repeat for the canvas: each run re-sends the last key through translateKey once
 * repeatDelay has passed and that key is still held, then queues itself again through callSerially
 * while a direction key stays down.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class CanvasPoller
    implements Runnable
{
    private final KeyRepeatCanvas canvas;

    CanvasPoller(KeyRepeatCanvas paramKeyRepeatCanvas)
    {
        this.canvas = paramKeyRepeatCanvas;
    }

    public final void run()
    {
        long l = System.currentTimeMillis();
        int i = ((GameCanvas) this.canvas).getKeyStates();

        if ((l - this.canvas.lastKeyTime > this.canvas.repeatDelay) && ((i & this.canvas.lastKeyCode) != 0)) {
            this.canvas.translateKey(this.canvas.lastKeyCode);
            this.canvas.lastKeyTime = l;
            // Later repeats use a 50 ms delay, so they come faster than the first one.
            this.canvas.repeatDelay = 50;
        }
        // keep polling while a direction key is held down
        if ((i & 0x40) != 0 || (i & 2) != 0 || (i & 4) != 0 || (i & 0x20) != 0) {
            this.canvas.display.callSerially(this);
        }
    }
}
