/*
 * Callback that receives a byte payload together with a string naming its source.
 */
package unnamed;

public interface DataListener
{
   void onDataReceived(final byte[] data, final String source);
}
