/*
 * A filter that passes its stored int to onIndexChanged of each ItemListener it gets, always
 * returning true.
 */
package unnamed;

final class IntValueAction implements Filter {

	private final int value;

	IntValueAction(int value) {
		this.value = value;
	}

	public final boolean matches(Object value) {
		final ItemListener l = (ItemListener) value;
		l.onIndexChanged(this.value);
		return true;
	}
}
