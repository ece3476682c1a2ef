/*
 * Runs forever, waiting on its own monitor: with no limit while the queue has nothing pending,
 * otherwise only for the time left before the pending entry's timeout. After each wake it checks
 * again under the same lock. If the timeout has elapsed, it clears the pending entry, resets the
 * cycle and commits the entry with false.
 */
package unnamed;

// Waits until the pending entry's timeout has passed, then commits it.
final class RequestQueueWorker extends Thread {
    private final RequestQueue queue;
    
   RequestQueueWorker(RequestQueue queue) {
      this.queue = queue;
   }

   public final void run() {
      while (true) {
         try {
            synchronized (this) {
               if (RequestQueue.getPending(queue) != null) {
                  final long currentTimeMillis = System.currentTimeMillis();
                  final long remaining;
                  // remaining is the timeout minus the entry's age; for example, a 1000 ms timeout
                  // and an entry 300 ms old gives a 700 ms wait. At zero or below there is no
                  // wait, and the commit check runs at once.
                  if ((remaining = RequestQueue.getTimeout(queue) - (currentTimeMillis - RequestQueue.getPending(queue).time)) > 0L) {
                     this.wait(remaining);
                  }
               }
               else {
                  // An unbounded wait that ends only when something calls notify on this worker
                  // object.
                  this.wait();
               }
            }
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
         synchronized (this) {
            // Checked again after waking, because a notify or an early wake-up can arrive before
            // the timeout has passed.
            if (RequestQueue.getPending(queue) != null && System.currentTimeMillis() - RequestQueue.getPending(queue).time >= RequestQueue.getTimeout(queue)) {
               final PendingChar pendingChar = RequestQueue.getPending(queue);
               RequestQueue.clearPending(queue);
               RequestQueue.resetCycle(queue);
               queue.commit(pendingChar, false);
            }
         }
      }
   }
}
