/*
 * Holds ContactItem children and listens to their contacts. When a changed contact's group is -1,
 * it unregisters, removes that contact's item and focuses the first remaining item. Once no items
 * are left it navigates back; otherwise it repaints. Changes to other groups are ignored.
 */
package unnamed;

public final class SelectionList extends Component implements ContactListener {

	AppController sink;

	public SelectionList() {
		revalidate();
		setSpacing(0, 1);
		setColor(7, -1);
	}

	public final void onContactChanged(Playable evt) {
		ContactData data = (ContactData)evt;
		Playable contact = data;
		if (data.group == -1) {
			ContactItem item = null;
			for (int i = 0; i < super.childCount; i++) {
				item = (ContactItem) super.children[i];
				if (item.getContact() == contact) {
					contact.removeListener(this);
					super.removeChild(item);
					if (super.childCount != 0) {
						super.focusChild(0);
					}
					break;
				}
			}
			// This check runs even when no matching item was found, so an already empty list still
			// goes back.
			if (super.childCount == 0) {
				Navigator.getInstance().goBack();
				return;
			}
			repaintAll();
			return;
		}
	}
}
