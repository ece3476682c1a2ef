package unnamed;

final class KineticThread extends Thread {
	ScrollPane scrollPane;
	int startIndex, base, steps;
	long startTime, lastTime;
	// velocity is in pixels per millisecond, base is an offset in pixels
	double velocity = 0.0D;
	
	/**
	 * The thread starts immediately and sleeps while velocity is zero.
	 */
	public KineticThread() { start(); }
	public final void reset() { steps = 0; velocity = 0.0D; }

	public final void run() {
		long lastTime = -1;
		int base = -1;
		while (true) {
			// Whoever sets velocity must notify this object. The base and the start time are read
			// again on each wake.
			if (velocity == 0.0D) { synchronized (KineticThread.this) { try { wait(); } catch (Exception e) { e.printStackTrace(); } }; lastTime = System.currentTimeMillis(); base = KineticThread.this.base; }
			if (scrollPane != null && velocity != 0.0D) {
				long now = System.currentTimeMillis();
				long delta = now - lastTime;
				int position = base + (int) (velocity * (double) (now - lastTime));
				// Scrolling stops once the position leaves 0 through content height minus pane
				// height.
				if (ScrollPane.getDragStartY(scrollPane) - position < 0 || ScrollPane.getDragStartY(scrollPane) - position > ((Component) scrollPane.content).height - ((Component) scrollPane).height) { velocity = 0.0D; }
				else {
					scrollPane.scrollTo(ScrollPane.getDragStartY(scrollPane) - position, 16);
					scrollPane.requestRepaint();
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
