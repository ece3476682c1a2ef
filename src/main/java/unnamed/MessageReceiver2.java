package unnamed;

/**
 * Gives memory back when the device runs low.
 */
public interface MessageReceiver2 {
	void onLowMemory();
}
