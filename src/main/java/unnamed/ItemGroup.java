package unnamed;

/**
 * A group of child items.
 */
public abstract class ItemGroup extends Component {
	/** Inserts the given item into the group after the given entry. No-op if not found. */
	public final void insertAfter(Component item, ItemKey position) {
		int i = 0;
		while (i < entries.length && !entries[i].equals(position)) { i++; }
		// The item goes directly after the first entry equal to position.
		if (i < entries.length) { insert(item, i + 1, -1); }
	}
}
