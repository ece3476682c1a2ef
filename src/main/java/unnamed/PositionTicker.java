/*
 * Background thread that sends playback progress to every MediaPlayback listener. The constructor
 * starts it at once, and setState chooses the mode and wakes it. In state -1 it sleeps until
 * notified; in state 1 it reports elapsed time, and in state 2 the player's duration and position,
 * each about every 30 ms. The initial state 0 just repeats the 30 ms wait.
 */
package unnamed;

final class PositionTicker extends Thread {

    private int state;
    private long lastChangeTime;

    public PositionTicker() {
        this.start();
    }

    public final void setState(final int state) {
        // lastChangeTime is the base for the elapsed count in state 1. The notify under the lock
        // ends an indefinite wait in state -1.
        this.lastChangeTime = System.currentTimeMillis();
        this.state = state;
        synchronized (this) {
            this.notify();
        }
    }

    public final void stop() {
        // Leaving state 2 sends one last report whose position equals the duration, so listeners
        // get a final report at full length before the thread goes idle.
        if (this.state == 2) {
            for (int i = 0; i < MediaPlayback.getListeners().size(); ++i) {
                if (MediaPlayback.getPlayer() != null) {
                    ((PlayerEventListener) MediaPlayback.getListeners().elementAt(i)).onProgress(MediaPlayback.getPlayer().getDuration() / 10000L, MediaPlayback.getPlayer().getDuration() / 10000L, 2);
                }
            }
        }
        this.setState(-1);
    }

    public final void run() {
        while (true) {
            try {
                while (true) {
                    // sleep until woken while idle, otherwise tick every 30 ms
                    synchronized (this) {
                        if (this.state == -1) {
                            try {
                                this.wait();
                            } catch (Exception ex) {
                            }
                        } else {
                            try {
                                this.wait(30L);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    if (this.state == -1) {
                        continue;
                    }
                    // Elapsed time is milliseconds divided by 10: 1500 ms after setState(1) gives
                    // 150. The first argument is always -1 in this state.
                    if (this.state == 1) {
                        for (int i = 0; i < MediaPlayback.getListeners().size(); ++i) {
                            ((PlayerEventListener) MediaPlayback.getListeners().elementAt(i)).onProgress(-1L, (System.currentTimeMillis() - this.lastChangeTime) / 10L, 1);
                        }
                        continue;
                    }
                    if (this.state == 2) {
                        for (int j = 0; j < MediaPlayback.getListeners().size(); ++j) {
                            if (MediaPlayback.getPlayer() != null) {
                                ((PlayerEventListener) MediaPlayback.getListeners().elementAt(j)).onProgress(MediaPlayback.getPlayer().getDuration() / 10000L, MediaPlayback.getPlayer().getMediaTime() / 10000L, 2);
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // Any exception is printed and the loop starts again, so the thread never ends.
                ex.printStackTrace();
            }
        }
    }
}
