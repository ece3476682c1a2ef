package unnamed;

/**
 * Kinetic scrolling thread of the scroll bars: it records the last two drag samples and, once
 * notified with a velocity (pixels per millisecond), keeps scrolling its owner while slowing down.
 */
final class VelocityTracker extends Thread {
    ScrollBar owner;
    int position;
    int previousPosition;
    long time;
    long previousTime;
    int sampleCount;
    double velocity;

    public VelocityTracker() {
        start();
    }

    public final void reset() {
        sampleCount = 0;
        velocity = 0.0D;
    }

    public final void run() {
        long stamp = -1L;
        int base = -1;
        for (;;) {
            if (velocity == 0.0D) {
                synchronized (this) {
                    try {
                        wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stamp = System.currentTimeMillis();
                base = position;
            }
            ScrollBar bar = owner;
            if (bar != null && velocity != 0.0D) {
                long now = System.currentTimeMillis();
                long delta = now - stamp;
                int pos = base + (int) (velocity * (double) delta);
                int target = ScrollBar.getGrabOffset(bar) - pos;
                if (target < 0 || target > bar.target.height - bar.height) {
                    velocity = 0.0D;
                } else {
                    bar.scrollTo(target, 16);
                    bar.requestRepaint();
                    base = pos;
                    stamp = now;
                    if (velocity > 0.0D) {
                        velocity -= 0.001D * delta;
                        if (velocity < 0.0D) velocity = 0.0D;
                    } else {
                        velocity += 0.001D * delta;
                        if (velocity > 0.0D) velocity = 0.0D;
                    }
                }
            }
            Thread.yield();
        }
    }
}
