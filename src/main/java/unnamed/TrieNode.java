/*
 * A trie node keyed by one char, carrying an optional word and glyph. Its children sit in a
 * growable array kept sorted by key, so findChild can binary-search them. rank orders nodes by key
 * for ObjectSorter.
 */
package unnamed;

final class TrieNode implements Rankable {

	private char key;
	String word;
	ImageHolder glyph;
	private TrieNode[] children = new TrieNode[3];
	private int childCount;

	public TrieNode() {
	}

	private TrieNode(char key) {
		this.key = key;
	}

	public final int rank(Rankable o) {
		final TrieNode object = (TrieNode) o;
		return key - object.key;
	}

	/**
	 * Returns the existing child, or appends a new one and re-sorts. With 3 slots, the third add
	 * makes childCount 3, so the array doubles to 6 and the 2 existing children are copied.
	 */
	public final TrieNode addChild(char key) {
		TrieNode child = findChild(key);
		if (child == null) {
			if (++childCount >= children.length) {
				final TrieNode[] expanded = new TrieNode[children.length << 1];
				System.arraycopy(children, 0, expanded, 0, childCount - 1);
				children = expanded;
			}
			children[childCount - 1] = new TrieNode(key);
			child = children[childCount - 1];
			ObjectSorter.sort(children, childCount);
		}
		return child;
	}

	public final TrieNode findChild(char key) {
		// binary search over the sorted children
		int low = 0;
		int high = childCount - 1;
		int offset = -1;
		while (low <= high) {
			// Addition binds tighter than >>>, so this is (low + high) >>> 1.
			final int mid = low + high >>> 1;
			final TrieNode node = children[mid];
			if (node.key < key) {
				low = mid + 1;
			} else if (node.key <= key) {
				offset = mid;
				break;
			} else {
				high = mid - 1;
			}
		}
		if (offset != -1)
			return children[offset];
		return null;
	}
}
