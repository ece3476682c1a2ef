/*
 * Callbacks for entering a screen, exiting, errors and closing.
 */
package unnamed;

public interface LifecycleListener
{
    void onEnter(ScreenController screen);

    void onExit();

    void onError(Throwable t);

    void onClose();
}
