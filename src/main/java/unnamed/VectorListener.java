/*
 * Receives a changed vector of items along with a parentLength count.
 */
package unnamed;

import java.util.Vector;

public interface VectorListener {
	void onItemsChanged(Vector vector, int parentLength);
}
