package unnamed;

/**
 * A panel holding contact list items, one per member, which can be
 * sorted through ObjectSorter.
 */
public class ItemPanel extends Component {

	/**
	 * Creates a new <code>ItemPanel</code> instance with the specified text.
	 */
	private ItemPanel(ScrollingLabel component, String text, byte ignore) {
		setColor(7, 0xF0F4F8);
		setGap(1, 1);
		if (component != null) {
			component.setText(Translations.translate(text));
		}
		requestLayout();
	}

	/**
	 * Creates a new <code>ItemPanel</code> instance with the specified text.
	 *
	 * @param text Component text
	 */
	public ItemPanel(ScrollingLabel component, String text) {
		this(component, text, (byte) 0);
	}

	/**
	 * Creates a new <code>ItemPanel</code> instance.
	 */
	public ItemPanel() {
        this(null, null);
	}

	/**
	 * Appends a contact item unless one for the same member is present.
	 *
	 * @param component Inserted item
	 */
	public final void appendChild(Component component) {
		// Only ContactListItem children are added. Other components, and a second item for a
		// member already present, are dropped silently.
		if (component instanceof ContactListItem) {
			Member contact = ((ContactListItem) component).getContact();
			if (findByKey(contact) != null) {
				return;
			}
			super.appendChild(component);
		}
	}

	/**
	 * Removes a child from the panel.
	 *
	 * @param child Removed child
	 */
	public void removeChild(Component child) {
		super.removeChild(child);
	}

	/**
	 * Sorts the children and focuses the child at the previously focused index.
	 */
	public final void removeSelected() {
		// Sorting runs under Component.lock. Focus goes to whichever child lands at the old focus
		// index, not necessarily the same child, and falls back to index 0 when focus was not
		// found.
		synchronized (Component.lock) {
			if (childCount > 0) {
				int i = 0;
				for (int j = 0; j < childCount; ++j) {
					if (focusChild == children[j]) {
						i = j;
						break;
					}
				}
				ObjectSorter.sort(children, childCount);
				setFocus(children[i]);
			}
		}
	}

	/**
	 * Removes all children from the panel.
	 */
	public void removeAll() {
		// Contact items are detached before the base class removes them.
		for (int i = 0; i < childCount; ++i) {
			if (children[i] instanceof ContactListItem) {
				((ContactListItem) children[i]).detach();
			}
		}
		super.removeAll();
	}

	/**
	 * Removes an item from the panel.
	 *
	 * @param member Entry member
	 */
	public final void removeByKey(final Member member) {
		if (member == null) {
			return;
		}
		for (int i = 0; i < childCount; ++i) {
			final Component child = children[i];
			if ((child instanceof ContactListItem)) {
				final Member contact = ((ContactListItem) child).getContact();
				if (member.equals(contact)) {
					((ContactListItem) children[i]).clearParent();
					// Only the first matching item is removed, after its parent link is cleared.
					removeChild(children[i]);
					validate();
					break;
				}
			}
		}
	}

	/**
	 * Finds an item in the panel.
	 *
	 * @param member Entry member
	 */
	public final ContactListItem findByKey(final Member member) {

		// A null member finds nothing. Matching uses member.equals on each item's contact.
		if (member == null) {
			return null;
		}
		for (int i = 0; i < childCount; ++i) {
			final Component child = children[i];
			if ((child instanceof ContactListItem)) {
				final Member contact = ((ContactListItem) child).getContact();
				if (member.equals(contact)) {
					return (ContactListItem) children[i];
				}
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see Component#isFocusable()
	 */
	public final boolean isFocusable() {
		// The panel takes focus only while it has children.
		if (childCount > 0) {
			return true;
		}
		return false;
	}
}
