package unnamed;

/**
 * Gives memory back when the device runs low.
 */
public interface LowMemoryListener {
	void onLowMemory();
}
