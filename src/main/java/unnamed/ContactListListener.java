/*
 * Callbacks a contact list uses to report selection, membership and refresh changes.
 */
package unnamed;

public interface ContactListListener {

    public void onSelectionChanged (int i);
    public void onItemAdded (ContactGroup2 item);
    public void onItemRemoved (ContactGroup2 item);
    public void onUpdate ();
}
