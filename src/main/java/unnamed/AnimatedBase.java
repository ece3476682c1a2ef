/*
 * Base for Timer-driven objects: subclasses supply renderer, display root and pause and ready
 * checks, frameRate starts at 60, and a non-null timer marks it running until cancelTimer clears
 * it.
 */
package unnamed;

import java.util.Timer;

public abstract class AnimatedBase
{
    public int frameRate;
    public Timer timer;
    public PacketHandler host;
    
    public AnimatedBase() {
        this.frameRate = 60;
    }
    
    public abstract CoordinateUpdate getRenderer();
    
    public abstract CellInfo getDisplayRoot();
    
    public abstract boolean isPaused();
    
    public abstract boolean isReady();
    
    final boolean isTimerRunning() {
        return this.timer != null;
    }
    
    public final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
