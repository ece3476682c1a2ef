/*
 * Lookup contract returning a Contact for an id range or single id.
 */
package unnamed;

public interface ValueFactory
{
	Contact getRange(long from, long to);
	Contact getPoint(long id);
}
