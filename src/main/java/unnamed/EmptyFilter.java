/*
 * Accepts a user only when its isOnline method returns true.
 */
package unnamed;

/**
 * Empty filter.
 */
final class EmptyFilter implements UserFilter {
	
	public final boolean accepts(final User source) {
		return source.isOnline() != false;
	}
}
