package unnamed;

final class VelocityTracker extends Thread {
	ScrollBar owner;
	int previousPosition, position, sampleCount;
	long previousTime, time;
	// velocity is in pixels per millisecond, position is an offset in pixels
	double velocity = 0.0D;
	
	/**
	 * The thread starts immediately and sleeps while velocity is zero.
	 */
	public VelocityTracker() { start(); }
	public final void reset() { sampleCount = 0; velocity = 0.0D; }

	public final void run() {
		long lastTime = -1;
		int base = -1;
		while (true) {
			// Whoever sets velocity must notify this object. The position and the start time are read
			// again on each wake.
			if (velocity == 0.0D) { synchronized (VelocityTracker.this) { try { if (velocity == 0.0D) wait(); } catch (Exception e) { e.printStackTrace(); } }; lastTime = System.currentTimeMillis(); base = VelocityTracker.this.position; }
			if (owner != null && velocity != 0.0D) {
				long now = System.currentTimeMillis();
				long delta = now - lastTime;
				int position = base + (int) (velocity * (double) (now - lastTime));
				// Scrolling stops once the position leaves 0 through content height minus bar
				// height.
				if (ScrollBar.getGrabOffset(owner) - position < 0 || ScrollBar.getGrabOffset(owner) - position > owner.target.height - owner.height) { velocity = 0.0D; }
				else {
					owner.scrollTo(ScrollBar.getGrabOffset(owner) - position, 16);
					owner.requestRepaint();
					base = position;
					lastTime = now;
					// slow down towards zero
					if (velocity > 0.0D) {
						// Deceleration is 0.001 px/ms per ms, so 0.5 px/ms stops after 500 ms.
						velocity -= 0.001D * delta;
						if (velocity < 0.0D) { velocity = 0.0D; }
					} else {
						velocity += 0.001D * delta;
						if (velocity > 0.0D) { velocity = 0.0D; }
					}
					
				}
			}
			Thread.yield();
		}
	}
}
