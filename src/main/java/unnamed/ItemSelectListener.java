/*
 * Callback invoked with a selected ContactEntry.
 */
package unnamed;

public interface ItemSelectListener {
   void onItemSelected(ContactEntry item);
}
