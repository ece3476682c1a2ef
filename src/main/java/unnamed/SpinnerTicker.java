/*
 * Background thread that, while the spinner's running flag stays true, advances its frame every
 * 100 ms, loads the image for that frame and refreshes the spinner.
 */
package unnamed;

/**
 * Increments the current animation frame
 */
final class SpinnerTicker extends Thread {
    private final ProcessingSpinner owner;

    public SpinnerTicker(ProcessingSpinner spinner) {
        super("SpinnerTicker");
        owner = spinner;
    }

    public final void run() {
        try {
            while (owner.running) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                owner.frame++;
                // Frames cycle from 1 to 8, so frame 8 becomes 9 and then wraps back to 1.
                if (owner.frame > 8) {
                    owner.frame = 1;
                }

                String s1 = new StringBuffer().append("/images/processing_large_").append(owner.frame).append(".png").toString();
                owner.image = ImageLoader.loadImage(s1);
                owner.refresh();
            }
        } catch (Throwable throwable) {
        }
    }
}
