package unnamed;

/**
 * Callback for toggle, component, memory and error events.
 */
public interface ContactCallback {
	/**
	 * Called when a section's toggle state changes.
	 */
	public void onToggle(final InputState section, final boolean isDown);

	public void onLowMemory();

	public void onComponentEvent(final InputMode component);

	/**
	 * Carries no detail about the error.
	 */
	public void onError();
}
