/*
 * Predicate that tests two ints and a String together.
 */
package unnamed;

public interface IntStringMatcher {
	public boolean matches(int paramInt1, int paramInt2, String paramString);
}
