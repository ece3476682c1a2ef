/*
 * Maps string keys to ImageHolder glyphs in a character trie and finds the longest stored key that
 * starts at a given position in a text. put builds the path, optionally lowercasing it, and
 * findNode walks it from an offset. matchLength, lookup and getWidth report that match's key
 * length, glyph or image width, or -1 or null when nothing matches.
 */
package unnamed;

public class PrefixTrie {

	private boolean caseInsensitive;
	private boolean wholeWords;

	private TrieNode root = new TrieNode();

	private PrefixTrie() {
		this(false, false);
	}

	protected PrefixTrie(boolean caseInsensitive, boolean wholeWords) {
		this.caseInsensitive = caseInsensitive;
		this.wholeWords = wholeWords;
	}

	public final void put(String key, ImageHolder value) {
		if (value == null) {
			return;
		}
		TrieNode node = root;
		for (int i = 0; i < key.length(); i++) {
			if (caseInsensitive) {
				node = node.addChild(Character.toLowerCase(key.charAt(i)));
			} else {
				node = node.addChild(key.charAt(i));
			}
		}
		// A duplicate key overwrites the earlier glyph; word keeps the key's original case.
		node.word = key;
		node.glyph = value;
	}

	private TrieNode findNode(int offset, String text) {
		TrieNode result = null;

		// Keeps the deepest node that holds a glyph: with keys "ab" and "abc", the text "abcd"
		// from offset 0 returns "abc". The offset must lie inside the text.
		for (TrieNode child = root.findChild(caseInsensitive ? Character.toLowerCase(text.charAt(offset)) : text.charAt(offset)); child != null; child = child.findChild(caseInsensitive ? Character.toLowerCase(text.charAt(offset)) : text.charAt(offset))) {
			if (child.glyph != null) {
				result = child;
			}
			offset++;
			if (offset >= text.length()) {
				break;
			}
		}
		return result;
	}

	public final int matchLength(int offset, String text) {
		// In whole-word mode the match must start at the beginning of the text or after a space,
		// and end at the end of the text or before a space; only the longest match is tested.
		if (wholeWords && !((offset - 1 < 0) ? true : (text.charAt(offset - 1) == ' '))) {
			return -1;
		}
		TrieNode node = findNode(offset, text);
		if (node != null) {
			int wordLen = node.word.length();
			if (wholeWords && !((offset + wordLen > text.length() - 1) ? true : (text.charAt(offset + wordLen) == ' '))) {
				return -1;
			}
			return node.word.length();
		}
		return -1;
	}

	public final ImageHolder lookup(int offset, String text) {
		TrieNode node = findNode(offset, text);
		if (node != null) {
			return node.glyph;
		}
		return null;
	}

	public final int getWidth(int offset, String text) {
		TrieNode node = findNode(offset, text);
		if (node != null) {
			return node.glyph.image.getWidth();
		}
		return -1;
	}
}
