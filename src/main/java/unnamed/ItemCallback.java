/*
 * Single-method callback that hands one Member result to its implementer.
 */
package unnamed;

public interface ItemCallback {
	void onResult(Member result);
}
