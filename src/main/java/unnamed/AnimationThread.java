/*
 * Runs a fling-style scroll on its own thread, which starts in the constructor. While velocity is
 * zero the thread waits on its own monitor until notified. When it wakes, it moves the target
 * ScrollArea's offset in proportion to elapsed time and slows by 0.001 per millisecond of elapsed
 * time. It stops once velocity reaches zero or the offset would leave the scrollable range.
 * stopMotion ends a motion by zeroing velocity and stepCount.
 */
package unnamed;

final class AnimationThread extends Thread {

    int scrollBase;

    int scrollStart;

    long lastStamp;

    long startStamp;

    int stepCount;

    double velocity;

    ScrollArea target;

    public AnimationThread() {
        velocity = 0.0D;
        start();
    }

    public final void stopMotion() {
        stepCount = 0;
        velocity = 0.0D;
    }

    public final void run() {
        long stamp = -1L;
        int offDelta = -1;
        for (; ; ) {
            if (velocity == 0.0D) {
                synchronized (this) {
                    try {
                        if (velocity == 0.0D)
                            wait();
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // After waking, the clock and the displacement restart from now and scrollStart,
                // so the first step measures time from the wake.
                stamp = System.currentTimeMillis();
                offDelta = scrollStart;
            }
            if (target != null && velocity != 0.0D) {
                long now;
                long timeDelta = (now = System.currentTimeMillis()) - stamp;
                // pos is the total displacement since the motion began; for example offDelta 10
                // plus 50 ms at velocity 0.2 gives pos 20.
                int pos = offDelta + (int) ((double) (now - stamp) * velocity);
                // The new offset is accepted only if the press offset minus pos lies between 0 and
                // the content height minus the viewport height; otherwise velocity drops to zero
                // and the scroll stops at the edge.
                if (ScrollArea.getPressOffset(target) - pos >= 0
                        && ScrollArea.getPressOffset(target) - pos <= target.target.height - target.height) {
                    target.setOffset(ScrollArea.getPressOffset(target) - pos, 16);
                    target.repaint();
                    offDelta = pos;
                    stamp = now;
                    // velocity decays towards zero over time
                    if (velocity > 0.0D) {
                        // For example, velocity 0.5 after a 100 ms step becomes 0.4; the clamp
                        // keeps it from crossing zero and reversing direction.
                        velocity = velocity - 0.001D * (double) timeDelta;
                        if (velocity < 0.0D)
                            velocity = 0.0D;
                    }
                    else {
                        velocity = velocity + 0.001D * (double) timeDelta;
                        if (velocity > 0.0D)
                            velocity = 0.0D;
                    }
                }
                else {
                    velocity = 0.0D;
                }
            }
            // While moving, the loop never sleeps, so yield gives other threads a turn between
            // steps.
            yield();
        }
    }

}
