/*
 * Looks up a Contact2 by a long key through findItem.
 */
package unnamed;

public interface ItemLookup
{
    Contact2 findItem(final long p0);
}
