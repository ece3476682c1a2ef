/*
 * Callback that receives an integer progress value.
 */
package unnamed;

public interface MenuListener {
   void onProgress(int progress);
}
