/*
 * Resolves a long id to its ContactEntry through the single get method.
 */
package unnamed;

public interface LongKeyLookup
{
	ContactEntry get(long id);
}
