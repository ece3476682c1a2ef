/*
 * Callback contract with a single tick method for periodic work.
 */
package unnamed;

public interface Tickable
{
	void tick();
}
