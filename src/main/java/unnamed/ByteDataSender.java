/*
 * A filter whose matches passes its stored bytes to the visited DataCallback2, with a null name
 * and index -1, and always returns true; it also lazily creates the shared SharedRegistry.
 */
package unnamed;

public final class ByteDataSender implements Filter {
   private byte[] data;

   ByteDataSender(byte[] data) {
      this.data = data;
   }

   public final boolean matches(Object obj) {
      DataCallback2 listener = (DataCallback2)obj;
      listener.onDataReceived(this.data, (String)null, -1L);
      return true;
   }

   public ByteDataSender() {
   }

   public static SharedRegistry getInstance() {
      if(SharedRegistry.instance == null) {
         SharedRegistry.instance = new SharedRegistry();
      }

      return SharedRegistry.instance;
   }
}
