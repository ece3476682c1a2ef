/*
 * Animates a StatusBar while it reports busy. Every 150 ms it advances the frame, wraps it modulo
 * the shade count, and repaints.
 */
package unnamed;

final class CarouselThread extends Thread {
    private final StatusBar carousel;

    CarouselThread(StatusBar carousel) {
        this.carousel = carousel;
    }

    public final void run() {
        while (StatusBar.isBusy(carousel)) {
            try {
                Thread.sleep(150L);
                // Checked again after sleeping, so a bar that stopped during the wait is not
                // advanced.
                if (StatusBar.isBusy(carousel)) {
                    StatusBar.setAnimFrame(carousel, (StatusBar.getAnimFrame(carousel) + 1) % StatusBar.getShadeCount(carousel));
                    carousel.repaint();
                }
            } catch (Exception e) {
            }
        }
    }
}
