/*
 * Timer task that starts a scan on the given screen's location provider each time it runs.
 */
package unnamed;

import java.util.TimerTask;

final class LocationRefreshTask extends TimerTask
{

    private final LocationScreen screen;

    LocationRefreshTask(LocationScreen profilemidlet)
    {
        screen = profilemidlet;
    }

    public final void run()
    {
        screen.locationProvider.startScan();
    }
}
