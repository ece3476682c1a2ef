package unnamed;

/**
 * Int array related utilities.
 */
public final class ArrayUtil {
	/**
	 * Duplicates the specified int[] array.
	 */
	public static int[] copyArray(int[] source) {
		// A null source throws NullPointerException; an empty source gives an empty array.
		int[] target = new int[source.length];
		for (int i = 0; i < target.length; i++) {
			target[i] = source[i];
		}
		return target;
	}
}
