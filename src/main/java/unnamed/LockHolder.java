/*
 * Holds two separate monitor objects plus a mutable name and an active flag.
 */
package unnamed;

public final class LockHolder {
   public final Object lock = new Object();
   public final Object stateLock = new Object();
   public String name;
   public boolean active;

   private LockHolder(byte unused) {
   }

   LockHolder() {
      this((byte)0);
   }
}
