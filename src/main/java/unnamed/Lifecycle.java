/*
 * Hides, shows and reports whether an implementer is currently active.
 */
package unnamed;

public interface Lifecycle {
	void hide();

	void show();

	boolean isActive();
}
