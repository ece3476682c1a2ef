package unnamed;

/**
 * Pulses the status bar's icon while the bar is busy: the frame steps through the bar's shades
 * until the bar is no longer busy or the thread is interrupted.
 */
final class PulseThread extends Thread {
    private final StatusBar bar;

    PulseThread(StatusBar bar) {
        this.bar = bar;
    }

    public final void run() {
        try {
            while (StatusBar.isBusy(bar)) {
                StatusBar.setAnimFrame(bar, (StatusBar.getAnimFrame(bar) + 1) % StatusBar.getShadeCount(bar));
                bar.refresh4();
                Thread.sleep(150);
            }
        } catch (InterruptedException e) {
        }
    }
}
