/*
 * Advances an AnimatedImage's frame every 150 ms and repaints it until running is cleared.
 */
package unnamed;

final class TickerThread extends Thread {
	   private final AnimatedImage owner;
	   boolean running;

	   TickerThread(AnimatedImage owner) {
		  this.owner = owner;
	   }

	   public final synchronized void start() {
	      // running is set before the thread starts, so the loop in run does not exit at once.
	      this.running = true;
	      super.start();
	   }

	   public final void run() {
	      
		  while(this.running) {
	         try {
	            Thread.sleep(150L);
	            
	            // running is checked again after sleeping, so clearing it during the pause stops
	            // the thread without one more frame. Exceptions from the sleep or the repaint are
	            // swallowed and the loop continues.
	            if(this.running) {
	            	owner.frameIndex = (owner.frameIndex + 1) % owner.frameCount;
	               owner.repaint();
	            }
	         } catch (Exception e){
	         }
	      }
	      
	   }
}
