/*
 * Accepts a user only when its isOnline method returns false.
 */
package unnamed;

/**
 * Not empty filter.
 */
final class NotEmptyFilter implements UserFilter {
	
	public final boolean accepts(final User source) {
		return source.isOnline() == false;
	}
}
