/*
 * Callback pair that reports when a Contact is selected or deselected.
 */
package unnamed;

public interface ItemSelectionListener {

    public void onItemSelected(Contact item);

    public void onItemDeselected(Contact item);

}
