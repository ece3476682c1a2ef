/*
 * Contract with a single no-argument method, refresh3, that implementers supply.
 */
package unnamed;

public interface Refreshable 
{

	void refresh3();
}
