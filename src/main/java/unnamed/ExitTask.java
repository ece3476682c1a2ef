/*
 * Timer task that, when it runs, calls notifyDestroyed on the owning controller's MIDlet, ending
 * the application.
 */
package unnamed;

import java.util.TimerTask;

final class ExitTask extends TimerTask
{
    private final MainController owner;

    ExitTask(MainController sessioncontroller)
    {
        owner = sessioncontroller;
    }

    public final void run()
    {
        MainController.getMidlet(owner).midlet.notifyDestroyed();
    }
}
